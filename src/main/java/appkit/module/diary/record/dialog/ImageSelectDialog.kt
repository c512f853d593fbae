/*
 * A picture picker. It gives OptionDialog four ImageBean options with a name function that always
 * returns null, so each label is hidden and only icons show.
 */
package appkit.module.diary.record.dialog

import android.content.Context
import appkit.module.diary.record.bean.ImageBean
import com.cq.battery.speedcharging.R

class ImageSelectDialog(context: Context) : OptionDialog<ImageBean>(
    context, "选择图片",
    listOf(
        ImageBean(2131558429),
        ImageBean(R.mipmap.diary_image_2),
        ImageBean(R.mipmap.diary_image_3),
        ImageBean(R.mipmap.diary_image_4)
    ),
    { it.icon }, { null }
) {

    interface SelectListener {
        fun onSelect(bean: ImageBean)
    }

    private var listener: SelectListener? = null

    fun setListener(listener: SelectListener) {
        this.listener = listener
    }

    // Passes the tapped picture to the listener, if one is set.
    override fun report(option: ImageBean) {
        listener?.onSelect(option)
    }
}
