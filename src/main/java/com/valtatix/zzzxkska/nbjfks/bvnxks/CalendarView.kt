package com.valtatix.zzzxkska.nbjfks.bvnxks

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import appkit.module.diary.record.data.DiaryDao
import com.cq.battery.speedcharging.R
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * A month calendar: the week-day names over the days of one month, Sunday first. The selected
 * day is highlighted, and a day that holds a diary shows a dot under its number. Tapping a day
 * selects it; previousPage and nextPage show the month before or after.
 */
class CalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** A day of the calendar as [year, month from 1, day]. */
    class DateBean(val ymd: IntArray)

    private var year = 0
    private var month = 0
    private var selected: IntArray? = null
    // Pages turned from the first month shown, back negative.
    private var position = 0
    private var onSingleChoose: ((View?, DateBean) -> Unit)? = null
    private var onPagerChange: ((Int, IntArray?) -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    /** The month to show, as "year.month". */
    fun setYearMonth(yearMonth: String) {
        val parts = yearMonth.split(".")
        year = parts[0].toInt()
        // Does not redraw, so call refresh afterwards. A string without a dot or with non-digits
        // throws.
        month = parts[1].toInt()
    }

    /** The selected day, as "year.month.day". */
    fun setYearMonthDay(date: String) {
        selected = date.split(".").map { it.toInt() }.toIntArray()
    }

    fun setOnSingleChooseListener(listener: (View?, DateBean) -> Unit) {
        onSingleChoose = listener
    }

    /** Told the page index and [year, month] of the month shown after each page turn. */
    fun setOnPagerChangeListener(listener: (Int, IntArray?) -> Unit) {
        onPagerChange = listener
    }

    fun previousPage() = turnPage(-1)

    fun nextPage() = turnPage(1)

    private fun turnPage(step: Int) {
        // GregorianCalendar rolls the month over, so month 12 plus one becomes month 1 of the next
        // year.
        val first = GregorianCalendar(year, month - 1 + step, 1)
        year = first[Calendar.YEAR]
        month = first[Calendar.MONTH] + 1
        position += step
        refresh()
        onPagerChange?.invoke(position, intArrayOf(year, month))
    }

    /** Draws the shown month again, reading which days hold a diary. */
    fun refresh() {
        removeAllViews()
        // Days are compared as lists because IntArrays match only by identity.
        val marked = DiaryDao.list().mapNotNull { it.date?.toList() }.toSet()
        addView(row("日一二三四五六".map { cell(it.toString()) }))
        val first = GregorianCalendar(year, month - 1, 1)
        val cells = ArrayList<View>()
        // Sunday is 1, so a month starting on a Friday gets 5 blank cells.
        repeat(first[Calendar.DAY_OF_WEEK] - 1) { cells.add(cell("")) }
        for (day in 1..first.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val ymd = intArrayOf(year, month, day)
            val dot = if (ymd.toList() in marked) "\n•" else ""
            cells.add(cell("$day$dot").apply {
                // A null selection matches no day.
                isSelected = ymd.contentEquals(selected)
                setBackgroundResource(R.drawable.diary_day_bg)
                setOnClickListener {
                    selected = ymd
                    // Redraws the whole month so the highlight moves to the tapped day.
                    refresh()
                    onSingleChoose?.invoke(it, DateBean(ymd))
                }
            })
        }
        // Fills out the last week so its days keep the same width. For example, 5 blanks plus 31
        // days make 36 cells, padded to 42.
        while (cells.size % 7 != 0) cells.add(cell(""))
        cells.chunked(7).forEach { addView(row(it)) }
    }

    private fun row(cells: List<View>) = LinearLayout(context).apply {
        // Two-line days (with a dot) keep their own centring instead of lining up by baseline.
        isBaselineAligned = false
        // Zero width with weight 1 splits the row evenly among the seven cells.
        cells.forEach { addView(it, LayoutParams(0, resources.getDimensionPixelSize(R.dimen.diary_day_size), 1f)) }
    }

    private fun cell(text: String) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
    }
}
