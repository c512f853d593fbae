/*
 * Binds each diary row: title and content as text, and each of the weather, feel and image icons
 * hidden when its field is null, otherwise set to that field's icon.
 */
package com.valtatix.zzzxkska.nbjfks.gudfi

import appkit.module.diary.record.bean.DiaryBean
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R

/** One row per diary: title, content, and the icons of its weather, feel and image. */
class DiaryAdapter : BaseQuickAdapter<DiaryBean, BaseViewHolder>(R.layout.item_diary) {

    override fun convert(holder: BaseViewHolder, item: DiaryBean) {
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_content, item.content)
        // Visibility is set on every bind, so a recycled row that showed an icon hides it for an
        // item without one.
        holder.setGone(R.id.iv_weather, item.weather == null)
        item.weather?.let { holder.setImageResource(R.id.iv_weather, it.icon) }
        holder.setGone(R.id.iv_feel, item.feel == null)
        item.feel?.let { holder.setImageResource(R.id.iv_feel, it.icon) }
        holder.setGone(R.id.iv_image, item.image == null)
        item.image?.let { holder.setImageResource(R.id.iv_image, it.icon) }
    }
}
