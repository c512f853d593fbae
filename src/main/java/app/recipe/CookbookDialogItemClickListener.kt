/*
 * Handles taps on views inside an ingredient row. The remove icon deletes that ingredient from the
 * adapter. The select icon flips its checked flag and writes it back at the same position so the
 * row is refreshed.
 */
package app.recipe

import android.view.View
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cookbook.ui.list.IngredientAdapter
import com.cq.battery.speedcharging.R

object CookbookDialogItemClickListener : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Assumes the adapter holds Ingredient items; taps on any other view fall through and do
        // nothing.
        val ingredient = adapter.getItem(position) as Ingredient
        when(view.id){
            R.id.iv_remove->{
                (adapter as IngredientAdapter).remove(ingredient)
            }
            R.id.iv_select->{
                ingredient.checked=!ingredient.checked
                (adapter as IngredientAdapter).setData(position,ingredient)
            }
        }
    }
}
