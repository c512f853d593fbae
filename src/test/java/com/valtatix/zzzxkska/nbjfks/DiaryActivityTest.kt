/*
 * Tests for DiaryActivity: the header labels for today, the write button opening DiaryEditActivity
 * on today's date, the limit of five diaries per day, and the calendar icon. Diaries are stored
 * with storeDiary from the shared support file. Because the limit test stores a sixth diary after
 * the activity is already running, the count is evidently taken when the button is clicked.
 */
package com.valtatix.zzzxkska.nbjfks

import android.widget.TextView
import com.cq.battery.speedcharging.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DiaryActivityTest {

    private fun start() = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()

    @Test
    fun showsTodayAndWriteOpensTheEditorForToday() {
        val activity = start()
        val (y, m, d) = today()
        // DAY_OF_WEEK is 1 on Sunday, so subtracting 1 indexes the seven-character string, which
        // starts with Sunday.
        val week = "星期" + "日一二三四五六"[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]
        assertEquals("$m/${d}日", activity.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals(week, activity.findViewById<TextView>(R.id.tv_week).text.toString())
        assertEquals("${y}年${m}月${d}日", activity.findViewById<TextView>(R.id.tv_nyr).text.toString())

        activity.findViewById<TextView>(R.id.tv_write_rj).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DiaryEditActivity::class.java.name, intent.component!!.className)
        val editor = Robolectric.buildActivity(DiaryEditActivity::class.java, intent).setup().get()
        // The editor receives the date from the started intent and shows month and day without the
        // year.
        assertEquals("${m}月${d}日", editor.findViewById<TextView>(R.id.tv_date).text.toString())
    }

    @Test
    fun theLimitCountsOnlyTodaysDiaries() {
        (1..4).forEach { storeDiary(it, today()) }
        storeDiary(5, otherDay())
        val activity = start()
        activity.findViewById<TextView>(R.id.tv_write_rj).performClick()
        assertEquals(DiaryEditActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A sixth stored diary brings today's count to five. The next click starts nothing and
        // shows the limit toast instead.
        storeDiary(6, today())
        activity.findViewById<TextView>(R.id.tv_write_rj).performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("同一天内，最多可写5篇日记", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calendarIconOpensTheCalendar() {
        val activity = start()
        activity.findViewById<android.view.View>(R.id.iv_cal).performClick()
        assertEquals(DiaryCalendarActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
