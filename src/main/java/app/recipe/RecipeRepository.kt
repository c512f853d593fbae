/*
 * Stores the recipe list as one Gson JSON string under the "cookbook" key through SpUtils. Each
 * change loads the whole list, edits it in memory by matching the index field, and saves the
 * entire list back.
 */
package app.recipe

import android.text.TextUtils
import app.charging.history.SpUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object RecipeRepository {

    @JvmStatic
    fun loadRecipes(): ArrayList<Recipe> {
        val json = SpUtils.getString("cookbook")
        // A missing or empty value yields an empty list, which matches how saveRecipes stores an
        // empty list.
        if (TextUtils.isEmpty(json)) {
            return ArrayList()
        }
        val type = object : TypeToken<List<Recipe>>() {}.type
        return Gson().fromJson<ArrayList<Recipe>>(json, type)
    }

    fun saveRecipes(list: List<Recipe>) {
        if (list.isEmpty()) {
            SpUtils.put("cookbook", "")
            return
        }
        SpUtils.put("cookbook", Gson().toJson(list))
    }

    fun updateRecipe(item: Recipe) {
        val list = loadRecipes()
        for (i in list.indices) {
            // Every match is replaced; if nothing matches, the item is not added.
            if (list[i].index == item.index) list[i] = item
        }
        saveRecipes(list)
    }

    fun removeRecipe(item: Recipe) {
        val list = loadRecipes()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().index == item.index) iterator.remove()
        }
        saveRecipes(list)
    }

    fun replaceRecipe(item: Recipe) {
        val list = loadRecipes()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().index == item.index) iterator.remove()
        }
        // Appended even when nothing matched, so a replaced recipe moves to the end.
        list.add(item)
        saveRecipes(list)
    }
}
