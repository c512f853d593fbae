/*
 * Binds each WishItem to one row of item_wish_layout: the content becomes the title, the tags fill
 * a nested RecyclerView laid out by a FlexboxLayoutManager, and the date is shown after a fixed
 * prefix.
 */
package com.cq.battery.speedcharging.wish

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R
import com.cq.battery.speedcharging.ui.wish.TagAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import app.ui.dialog.wish.WishItem

class WishAdapter(mcontext: Context) :
    BaseQuickAdapter<WishItem, BaseViewHolder>(R.layout.item_wish_layout) {
    /**
     * Reassigned on every convert call, so it holds only the TagAdapter of the row bound most
     * recently.
     */
    var tagAdapter: TagAdapter? = null
    override fun convert(holder: BaseViewHolder, item: WishItem) {
        holder.setText(R.id.tv_title, item.content)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_wish)
        val layoutManager = FlexboxLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)
        tagAdapter = TagAdapter(context, 2)
        recyclerView.setAdapter(tagAdapter)
        tagAdapter?.setNewData(item.tags)
        holder.setText(R.id.tv_date, "写于${item.date}")
    }

}
