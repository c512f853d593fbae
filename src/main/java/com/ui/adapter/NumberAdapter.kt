/*
 * Binds calendar-style day cells: each item is a day number, or -1 for a blank cell. Days for
 * which DateUtils.hasRecordOnDay is true get a different text color and a visible dot.
 */
package com.ui.adapter

import android.view.View
import android.widget.ImageView
import app.charging.history.DateUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class NumberAdapter :
    BaseQuickAdapter<Any?, BaseViewHolder>(2131493046) {
    fun bindItem(helper: BaseViewHolder, day: Int) {
        // -1 cells are blank: a recycled holder drops the day and dot it showed before
        if (day == -1) {
            helper.setText(2131296924, "")
            helper.getView<ImageView>(2131296547).visibility = View.INVISIBLE
            return
        }
        // Both branches below set the text color and the dot visibility, so a recycled holder
        // never keeps state from an earlier day.
        helper.setText(2131296924, day.toString())
        if (DateUtils.hasRecordOnDay(day)) {
            helper.setTextColor(
                2131296924,
                context.resources
                    .getColor(2131099696)
            )
            helper.getView<ImageView>(2131296547).visibility = View.VISIBLE
        } else {
            helper.setTextColor(
                2131296924,
                context.resources
                    .getColor(2131099695)
            )
            helper.getView<ImageView>(2131296547).visibility = View.INVISIBLE
        }
    }

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // Items must be Numbers, so a null or non-numeric item throws here; values such as 5L or
        // 5.0 both bind as day 5.
        bindItem(helper, (item as Number).toInt())
    }
}
