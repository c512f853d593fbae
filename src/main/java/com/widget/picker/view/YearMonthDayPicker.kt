package com.widget.picker.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Three wheels (year, month from 1, day) that start at the date given to setDate and report every
 * change as a Calendar. The day wheel follows the length of the chosen month.
 */
class YearMonthDayPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface OnDateChangedListener {
        fun onDateChanged(calendarData: CalendarData)
    }

    class CalendarData(private val calendar: Calendar) {
        fun getCalendar(): Calendar = calendar
    }

    private val yearWheel = NumberPicker(context)
    private val monthWheel = NumberPicker(context)
    private val dayWheel = NumberPicker(context)
    private var listener: OnDateChangedListener? = null

    init {
        orientation = HORIZONTAL
        yearWheel.minValue = 1900
        yearWheel.maxValue = 2100
        monthWheel.minValue = 1
        monthWheel.maxValue = 12
        dayWheel.minValue = 1
        for (wheel in listOf(yearWheel, monthWheel, dayWheel)) {
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            wheel.setOnValueChangedListener { _, _, _ ->
                fitDays()
                // The day wheel is refitted first, so the reported date exists in its month.
                listener?.onDateChanged(CalendarData(shown(dayWheel.value)))
            }
        }
        setDate(Calendar.getInstance())
    }

    fun setDate(calendar: Calendar) {
        yearWheel.value = calendar[Calendar.YEAR]
        monthWheel.value = calendar[Calendar.MONTH] + 1
        // Refitted before the day is set, so the 31st is not clamped by a shorter previous month.
        fitDays()
        dayWheel.value = calendar[Calendar.DAY_OF_MONTH]
    }

    fun setOnDateChangedListener(listener: OnDateChangedListener) {
        this.listener = listener
    }

    private fun shown(day: Int): Calendar =
        Calendar.getInstance().apply { clear(); set(yearWheel.value, monthWheel.value - 1, day) }

    // e.g. day 31 becomes 29 when the month wheel moves to February 2024
    private fun fitDays() {
        dayWheel.maxValue = shown(1).getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
