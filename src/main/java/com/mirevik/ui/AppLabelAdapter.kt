/*
 * Fills each row of a BaseQuickAdapter list from an AppLabelItem: Glide loads the item's icon into
 * the row's ImageView, and the item's label is set directly on the row's TextView.
 */
package com.mirevik.ui

import android.content.Context
import android.widget.ImageView
import com.appdata.model.AppLabelItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

class AppLabelAdapter(val mcontext: Context) : BaseQuickAdapter<AppLabelItem, BaseViewHolder>(2131492938) {
    override fun convert(holder: BaseViewHolder, item: AppLabelItem) {
        Glide.with(mcontext).load(item.icon).into(holder.getView<ImageView>(R.id.iv))
        holder.setText(R.id.tv, item.label)
    }
}
