/*
 * Exercises the wish editor for new and existing wishes. open starts WishWriteActivity through its
 * start method from a plain host activity, then builds it from the recorded intent. Tags are
 * edited through TagDialog and the completion date through DateSelectDialog. Saving or deleting
 * ends in WishStore and the wish_id counter in SpUtils. After each click the main looper is idled,
 * so dialogs, toasts and adapter changes are in place before the checks.
 */
package com.cq.battery.speedcharging.wish

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.charging.history.SpUtils
import app.recipe.ConfirmDialog
import app.ui.dialog.wish.DateSelectDialog
import app.ui.dialog.wish.TagDialog
import app.ui.dialog.wish.WishItem
import app.ui.dialog.wish.WishStore
import com.cq.battery.speedcharging.R
import com.widget.picker.view.YearMonthDayPicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class WishWriteActivityTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Going through start means the intent carries whatever start puts in it, the same way the app
     * builds the screen. The trailing idle lets the tag list lay out.
     */
    private fun open(item: WishItem): WishWriteActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WishWriteActivity.start(host, item)
        return Robolectric.buildActivity(WishWriteActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get().also { idle() }
    }

    /**
     * Needs a laid-out list: a position with no bound holder gives null, and the !! then fails the
     * test.
     */
    private fun WishWriteActivity.tag(i: Int): View =
        findViewById<RecyclerView>(R.id.rv_tag).findViewHolderForAdapterPosition(i)!!.itemView

    private fun WishWriteActivity.tagNames(): List<String> {
        val tags = findViewById<RecyclerView>(R.id.rv_tag)
        return (0 until tags.adapter!!.itemCount).map { tag(it).findViewById<TextView>(R.id.tag_name).text.toString() }
    }

    private fun WishWriteActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    // Turns a wheel of the date dialog as a finger would.
    private fun turn(picker: YearMonthDayPicker, wheel: Int, value: Int) {
        // Setting NumberPicker.value does not call its change listener, so the listener is called
        // by hand with the old and new values. Wheel 0 is the year, 1 the month and 2 the day.
        val numberPicker = picker.getChildAt(wheel) as NumberPicker
        val old = numberPicker.value
        numberPicker.value = value
        shadowOf(numberPicker).onValueChangeListener.onValueChange(numberPicker, old, value)
    }

    @Test
    fun aNewWishTakesTagsACompletionDateAndTheNextId() {
        // With one wish at id 4 and the counter at 4, the new wish must get id 5 and move the
        // counter to 5.
        WishStore.addWish(wish(4, "学游泳"))
        SpUtils.put("wish_id", 4)
        val activity = open(WishItem())
        assertEquals("记录心愿", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        assertTrue(activity.findViewById<TextView>(R.id.tv_date).text.startsWith("写于$today "))

        // The tag list starts with only the trailing "标签" item, and clicking it opens the tag
        // dialog. Saved tags go in front of it, newest first, giving "夏天", "旅行", "标签" after two
        // adds.
        activity.tag(0).findViewById<View>(R.id.tag).performClick()
        idle()
        val tagDialog = ShadowDialog.getLatestDialog() as TagDialog
        tagDialog.findViewById<View>(R.id.tv_save).performClick()
        assertEquals("标签内容不能为空~", ShadowToast.getTextOfLatestToast())
        assertTrue(tagDialog.isShowing)
        tagDialog.findViewById<EditText>(R.id.et_tag_content).setText("旅行")
        // Two typed characters show as 2 of a limit of 6.
        assertEquals("2/6", tagDialog.findViewById<TextView>(R.id.tv_count).text.toString())
        tagDialog.findViewById<View>(R.id.tv_save).performClick()
        idle()
        activity.tag(1).findViewById<View>(R.id.tag).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as TagDialog).apply {
            findViewById<EditText>(R.id.et_tag_content).setText("夏天")
            findViewById<View>(R.id.tv_save).performClick()
        }
        idle()
        assertEquals(listOf("夏天", "旅行", "标签"), activity.tagNames())
        // Deleting position 1 removes "旅行". The trailing "标签" item is never saved with the wish.
        activity.tag(1).findViewById<View>(R.id.delete).performClick()
        idle()
        assertEquals(listOf("夏天", "标签"), activity.tagNames())

        activity.click(R.id.tv_yes)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_complete_time).visibility)
        activity.click(R.id.tv_complete_time)
        val dateDialog = ShadowDialog.getLatestDialog() as DateSelectDialog
        val picker = dateDialog.findViewById<YearMonthDayPicker>(R.id.select_year_month_day)
        // Picking 2025, 2, 28 shows "2025-2-28", with the month as picked and no zero padding.
        turn(picker, 0, 2025)
        turn(picker, 1, 2)
        turn(picker, 2, 28)
        dateDialog.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("2025-2-28", activity.findViewById<TextView>(R.id.tv_complete_time).text.toString())

        // Saving with empty content only shows a toast, and the activity stays open.
        activity.click(R.id.tv_save)
        assertEquals("愿望内容不能为空~", ShadowToast.getTextOfLatestToast())
        activity.findViewById<EditText>(R.id.et_content).setText("去海边")
        activity.click(R.id.tv_save)
        assertTrue(activity.isFinishing)
        assertEquals(5, SpUtils.getInt("wish_id"))
        val saved = WishStore.loadWishes().last()
        assertEquals(5, saved.id)
        assertEquals("去海边", saved.content)
        assertEquals(listOf("夏天"), saved.tags)
        assertTrue(saved.completed)
        assertEquals(listOf(2025, 2, 28), listOf(saved.year, saved.month, saved.day))
    }

    @Test
    fun aNewWishDatePickerStartsTodayAndAnUndoneWishStoresNoDate() {
        // The picker opens on today, shown with a 1-based month, hence MONTH + 1.
        val activity = open(WishItem())
        activity.click(R.id.tv_yes)
        activity.click(R.id.tv_complete_time)
        (ShadowDialog.getLatestDialog() as DateSelectDialog).findViewById<View>(R.id.tv_sure).performClick()
        val now = Calendar.getInstance()
        assertEquals("${now[Calendar.YEAR]}-${now[Calendar.MONTH] + 1}-${now[Calendar.DAY_OF_MONTH]}",
            activity.findViewById<TextView>(R.id.tv_complete_time).text.toString())

        // Choosing "not done" after a date was picked still stores completed false and year, month
        // and day as 0. With no wish_id stored beforehand, the id is 1.
        activity.click(R.id.tv_no)
        activity.findViewById<EditText>(R.id.et_content).setText("学游泳")
        activity.click(R.id.tv_save)
        val saved = WishStore.loadWishes().single()
        assertEquals(1, saved.id)
        assertEquals(false, saved.completed)
        assertEquals(listOf(0, 0, 0), listOf(saved.year, saved.month, saved.day))
    }

    @Test
    fun anExistingWishShowsItsFieldsSavesChangesAndIsDeletedAfterAsking() {
        WishStore.addWish(wish(3, "看极光", "旅行").apply { completed = true; year = 2024; month = 3; day = 5 })
        WishStore.addWish(wish(7, "学游泳"))
        SpUtils.put("wish_id", 7)
        // Edit mode shows the stored date string without the "写于" prefix a new wish gets.
        var activity = open(WishStore.loadWishes()[0])
        assertEquals("编辑心愿", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("2024-03-01 10:00", activity.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("看极光", activity.findViewById<EditText>(R.id.et_content).text.toString())
        assertEquals(listOf("旅行", "标签"), activity.tagNames())
        assertTrue(activity.findViewById<RadioButton>(R.id.tv_yes).isChecked)
        assertEquals("2024-3-5", activity.findViewById<TextView>(R.id.tv_complete_time).text.toString())

        activity.findViewById<EditText>(R.id.et_content).setText("去冰岛看极光")
        // Editing keeps the id, the list order, the written date and the counter; only the
        // trailing "标签" item is left out of the saved tags.
        activity.click(R.id.tv_save)
        val updated = WishStore.loadWishes()
        assertEquals(listOf(3, 7), updated.map { it.id })
        assertEquals("去冰岛看极光", updated[0].content)
        assertEquals(listOf("旅行"), updated[0].tags)
        assertEquals("2024-03-01 10:00", updated[0].date)
        assertEquals(7, SpUtils.getInt("wish_id"))

        // The screen comes back from its saved state after the process was gone.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WishWriteActivity.start(host, WishStore.loadWishes()[0])
        // A separate instance started for the same wish is used only to fill the bundle that a
        // recreated screen would receive.
        val state = Bundle().also {
            Robolectric.buildActivity(WishWriteActivity::class.java, shadowOf(host).nextStartedActivity).setup().saveInstanceState(it)
        }
        // Clearing the static currentWish leaves the bundle as the only source, so the content
        // check below shows the screen restoring from saved state.
        WishWriteActivity::class.java.getDeclaredField("currentWish").apply { isAccessible = true }.set(null, null)
        activity = Robolectric.buildActivity(WishWriteActivity::class.java).setup(state).get().also { idle() }
        assertEquals("去冰岛看极光", activity.findViewById<EditText>(R.id.et_content).text.toString())
        // Delete asks first through ConfirmDialog. Confirming shows a toast, finishes the screen
        // and leaves only wish 7.
        activity.click(R.id.tv_delete)
        (ShadowDialog.getLatestDialog() as ConfirmDialog).findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(listOf(7), WishStore.loadWishes().map { it.id })
    }
}
