/*
 * Helpers shared by the diary tests. Dates are IntArrays of year, one-based month and day, and
 * storeDiary writes straight to DiaryDao. Further helpers find a calendar's day cell by its text,
 * take the latest shown dialog as a BaseDialog, and click a RecyclerView row after forcing a
 * layout pass.
 */
package com.valtatix.zzzxkska.nbjfks

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.dialog.BaseDialog
import appkit.module.diary.record.bean.DiaryBean
import appkit.module.diary.record.data.DiaryDao
import com.valtatix.zzzxkska.nbjfks.bvnxks.CalendarView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * Calendar.MONTH counts from 0, so 1 is added to match the one-based months the screens display.
 */
fun today(): IntArray = Calendar.getInstance().let {
    intArrayOf(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DAY_OF_MONTH])
}

/** Another day of today's month. */
fun otherDay(): IntArray = today().let { intArrayOf(it[0], it[1], if (it[2] == 1) 2 else 1) }

/**
 * The default title "t<id>" and content "c<id>" keep each stored diary distinct.
 */
fun storeDiary(id: Int, date: IntArray, title: String = "t$id") =
    DiaryDao.save(DiaryBean(id = id, date = date, title = title, content = "c$id"))

/**
 * Runs everything queued on the main looper, including posted tasks and dialog work.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The cell of [day] in the month the calendar shows (row 0 holds the week-day names). */
fun CalendarView.dayCell(day: Int): TextView = (1 until childCount)
    .flatMap { row -> (getChildAt(row) as ViewGroup).let { r -> (0 until r.childCount).map { r.getChildAt(it) } } }
    .map { it as TextView }
    .first { it.text.split("\n")[0] == day.toString() }

/**
 * The cast fails the test if the latest dialog is not a BaseDialog.
 */
fun latestDialog(): BaseDialog = ShadowDialog.getLatestDialog() as BaseDialog

fun RecyclerView.clickRow(position: Int) {
    // Without a measure and layout pass the RecyclerView may have no view holders, and the !!
    // below would throw. Using an exact width of 1080 and an unspecified height lets every row be
    // laid out.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
    layout(0, 0, 1080, measuredHeight)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
