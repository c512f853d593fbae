/*
 * Renders one ingredient row as read-only text whose colors, icon and extra layout follow the
 * item's checked flag. The delete icon is registered for child clicks so a listener set on the
 * adapter can receive them.
 */
package com.valtatix.zzzxkska.list

import android.content.Context
import android.widget.EditText
import app.recipe.Ingredient
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

class EditAdapter(mcontext: Context) : BaseQuickAdapter<Ingredient, BaseViewHolder>(R.layout.item_edit) {
init{
    addChildClickViewIds(R.id.delete_icon)
}
    override fun convert(holder: BaseViewHolder, item: Ingredient) {

        // Checked rows show main_layout in red with the delete_circle icon, and unchecked rows
        // hide it and turn green, so toggling checked and rebinding switches the whole row.
        if(item.checked){
            holder.setGone(R.id.main_layout,false)
            holder.setTextColor(R.id.item_name,context.getColor(R.color.red_d8))
            holder.setTextColor(R.id.item_value,context.getColor(R.color.red_d8))
            holder.setImageResource(R.id.delete_icon,R.mipmap.delete_circle)
        }else{
            holder.setGone(R.id.main_layout,true)
            holder.setTextColor(R.id.item_name,context.getColor(R.color.green_77))
            holder.setTextColor(R.id.item_value,context.getColor(R.color.green_77))
            holder.setImageResource(R.id.delete_icon,R.mipmap.delete_circle_5)

        }
        val ingredientName = holder.getView<EditText>(R.id.item_name)
        val ingredientCount = holder.getView<EditText>(R.id.item_value)
        // Disabled so the fields only display values and cannot be edited in place.
        ingredientName.isEnabled = false
        ingredientCount.isEnabled = false
        ingredientName.setText(item.name)
        ingredientCount.setText(item.count)
    }
}
