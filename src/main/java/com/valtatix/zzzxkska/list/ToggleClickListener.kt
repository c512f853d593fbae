/*
 * A shared, stateless click handler that flips an ingredient's checked flag and redraws the
 * clicked list.
 */
package com.valtatix.zzzxkska.list

import android.view.View
import app.recipe.Ingredient
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter

object ToggleClickListener : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // The cast throws if the adapter does not hold Ingredient items.
        val item = adapter.getItem(position) as Ingredient
        item.checked = !item.checked
        // Rebinding every row lets convert recolor the toggled one.
        adapter.notifyDataSetChanged()

    }
}
