/*
 * Binds string tags into item_tag rows. The literal item "add" shows the add icon with a fixed
 * label and hides delete. Other items show their text, and type 1 gives the "on" background,
 * c_ededed text and a visible delete icon, while any other type uses the plain style with delete
 * hidden.
 */
package com.cq.battery.speedcharging.ui.wish

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

class TagAdapter(mcontext: Context,val type: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag) {

    init {

        // Registering both ids sends taps on the tag and on delete to the adapter's child click
        // listener.
        addChildClickViewIds(R.id.tag)
        addChildClickViewIds(R.id.delete)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        // The sentinel must match exactly, so a real tag named "add" renders as the add button.
        if (item=="add"){
            holder.setVisible(R.id.add,true)
            holder.setText(R.id.tag_name,"标签")
            holder.getView<ImageView>(R.id.delete).visibility=View.INVISIBLE
        }else{
            holder.setGone(R.id.add,true)
            holder.setText(R.id.tag_name, item)
            if(type==1){
                holder.setBackgroundResource(R.id.tag,R.drawable.new_tag_bg_on)
                holder.setTextColor(R.id.tag_name,context.getColor(R.color.c_ededed))
                holder.getView<ImageView>(R.id.delete).visibility=View.VISIBLE
            }else{
                holder.setBackgroundResource(R.id.tag,R.drawable.new_tag_bg)
                holder.setTextColor(R.id.tag_name,context.getColor(R.color.c_585d67))
                holder.getView<ImageView>(R.id.delete).visibility=View.INVISIBLE
            }

        }

    }
}
