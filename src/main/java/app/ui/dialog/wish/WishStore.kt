/*
 * Persists the wish list as one Gson JSON string under the "wish" preferences key. Every change
 * reads the whole list, edits it in memory by id and writes the whole list back.
 */
package app.ui.dialog.wish

import android.text.TextUtils
import app.charging.history.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object WishStore {
    @JvmStatic
    fun loadWishes(): ArrayList<WishItem> {
        val json = SpUtils.getString("wish")
        // A missing or empty value gives a new empty list, which matches what saveWishes stores
        // for an empty list.
        return if (TextUtils.isEmpty(json)) ArrayList() else Gson().fromJson(
            json,
            object : TypeToken<List<WishItem>>() {}.type
        )
    }

    fun saveWishes(wishes: List<WishItem>) {
        if (wishes.isEmpty()) {
            SpUtils.put(
                "wish",
                ""
            )
        } else {
            SpUtils.put(
                "wish",
                Gson().toJson(wishes)
            )
        }
    }

    // Replaces any stored wish with the same id and appends the given one
    fun addWish(item: WishItem) {
        val wishes = loadWishes()
        val iterator = wishes.iterator()
        while (iterator.hasNext()) {
            // Every entry with that id is removed, so duplicates collapse and the new item ends up
            // last.
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        wishes.add(
            item
        )
        saveWishes(
            wishes
        )
    }

    fun removeWish(item: WishItem) {
        val wishes = loadWishes()
        val iterator = wishes.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().id == item.id) {
                iterator.remove()
            }
        }
        saveWishes(
            wishes
        )
    }

    fun updateWish(item: WishItem) {
        val wishes = loadWishes()
        // Matches are replaced in place, keeping their order. With no match, the list is saved
        // unchanged and the item is not added.
        for (i in wishes.indices) {
            if (wishes[i].id == item.id) {
                wishes[i] = item
            }
        }
        saveWishes(wishes)
    }
}
