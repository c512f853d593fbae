/*
 * Binds each AppIconItem in a BaseQuickAdapter list by having Glide load the item's icon into the
 * row's ImageView, using the row layout given by its numeric resource id.
 */
package com.mirevik.ui

import android.content.Context
import android.widget.ImageView
import com.appdata.model.AppIconItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

class AppIconAdapter(val mcontext: Context) : BaseQuickAdapter<AppIconItem, BaseViewHolder>(2131492936) {
    override fun convert(holder: BaseViewHolder, item: AppIconItem) {
        Glide.with(mcontext).load(item.icon).into(holder.getView<ImageView>(R.id.ic))

    }
}
