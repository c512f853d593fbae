/*
 * Tests for DiaryCalendarActivity: the month header, which day is selected, the dot marking days
 * that have diaries, the diary list for the chosen day, paging across a year boundary, and the
 * round trip through DiaryEditActivity. Editors are built from the intent the calendar started.
 * Saving or deleting in an editor then updates the calendar's list and markers without restarting
 * it, which means the calendar is told about the change directly.
 */
package com.valtatix.zzzxkska.nbjfks

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import appkit.module.diary.record.data.DiaryDao
import com.cq.battery.speedcharging.R
import com.valtatix.zzzxkska.nbjfks.bvnxks.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiaryCalendarActivityTest {

    private fun start() = Robolectric.buildActivity(DiaryCalendarActivity::class.java).setup().get()

    /**
     * These three small extensions read the header text and find the calendar and the diary list,
     * keeping the assertions short.
     */
    private fun DiaryCalendarActivity.header() = findViewById<TextView>(R.id.tv_solar).text.toString()
    private fun DiaryCalendarActivity.calendar() = findViewById<CalendarView>(R.id.calendarView)
    private fun DiaryCalendarActivity.list() = findViewById<RecyclerView>(R.id.rcv_diary)

    @Test
    fun showsTheMonthWithTodaySelectedAndListsTheChosenDay() {
        val (y, m, d) = today()
        storeDiary(1, otherDay(), "other day")
        storeDiary(2, today(), "today")
        val activity = start()
        assertEquals("${y}年${m}月", activity.header())
        // Today starts selected. The other day's cell ends with a dot because a diary is stored
        // there. The list shows only the single diary for today.
        assertTrue(activity.calendar().dayCell(d).isSelected)
        assertTrue(activity.calendar().dayCell(otherDay()[2]).text.endsWith("•"))
        assertEquals(1, activity.list().adapter!!.itemCount)

        // Tapping another day moves the selection to it. Tapping a list row then opens that day's
        // diary in the editor, checked by its title.
        activity.calendar().dayCell(otherDay()[2]).performClick()
        assertTrue(activity.calendar().dayCell(otherDay()[2]).isSelected)
        assertFalse(activity.calendar().dayCell(d).isSelected)
        assertEquals(View.VISIBLE, activity.list().visibility)
        activity.list().clickRow(0)
        val editor = Robolectric.buildActivity(DiaryEditActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("other day", editor.findViewById<EditText>(R.id.et_title).text.toString())
    }

    @Test
    fun pagesTurnTheHeaderAcrossTheYear() {
        val (y, m) = today()
        val activity = start()
        // From month m, 13 - m forward pages land on January of the next year. For example, m = 5
        // takes eight clicks: June through December, then January.
        repeat(13 - m) { activity.findViewById<View>(R.id.iv_right).performClick() }
        assertEquals("${y + 1}年1月", activity.header())
        activity.findViewById<View>(R.id.iv_left).performClick()
        assertEquals("${y}年12月", activity.header())
        // December has 31 days, so a cell for day 31 must exist after paging back.
        assertEquals(31, activity.calendar().dayCell(31).text.toString().toInt())
    }

    @Test
    fun addOpensTheEditorForTheSelectedDayAndItsSaveRefreshesTheScreen() {
        val activity = start()
        val day = otherDay()
        activity.calendar().dayCell(day[2]).performClick()
        activity.findViewById<View>(R.id.iv_add).performClick()
        val editor = Robolectric.buildActivity(DiaryEditActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("${day[1]}月${day[2]}日", editor.findViewById<TextView>(R.id.tv_date).text.toString())
        editor.findViewById<EditText>(R.id.et_title).setText("walk")
        editor.findViewById<EditText>(R.id.et_content).setText("in the park")
        // After saving, the calendar shows one diary for the selected day and a dot on its cell,
        // without being restarted.
        editor.findViewById<View>(R.id.iv_save).performClick()

        assertEquals(1, activity.list().adapter!!.itemCount)
        assertTrue(activity.calendar().dayCell(day[2]).text.endsWith("•"))

        activity.list().clickRow(0)
        val opened = Robolectric.buildActivity(DiaryEditActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        // On a saved diary the save icon opens a dialog with a delete option. Deleting empties the
        // day's list and removes the dot.
        opened.findViewById<View>(R.id.iv_save).performClick()
        latestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(0, activity.list().adapter!!.itemCount)
        assertFalse(activity.calendar().dayCell(day[2]).text.endsWith("•"))
    }

    @Test
    fun addStopsAtFiveDiariesOnTheSelectedDay() {
        (1..5).forEach { storeDiary(it, today()) }
        val activity = start()
        activity.findViewById<View>(R.id.iv_add).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
        assertEquals(5, DiaryDao.list().size)
    }
}
