/*
 * Tests for DiaryEditActivity: the order in which title and content are validated, restoring after
 * the static diary is cleared, picking weather, feel and image, assigning ids from the "diary_id"
 * counter, confirming before going back, opening a saved diary read-only with delete or edit, and
 * which change status the listener receives. Each editor is started through
 * DiaryEditActivity.start from a DiaryActivity host and then built from the intent that call
 * produced.
 */
package com.valtatix.zzzxkska.nbjfks

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.charging.history.SpUtils
import appkit.module.diary.record.bean.DiaryBean
import appkit.module.diary.record.bean.WeatherBean
import appkit.module.diary.record.data.DiaryDao
import appkit.module.diary.record.listener.DiaryChangeListener
import com.cq.battery.speedcharging.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DiaryEditActivityTest {

    /**
     * Collects every status the editor reports, in order, so tests can assert whether it announced
     * "add", "delete" or nothing.
     */
    private val heard = ArrayList<String>()
    private val listener = object : DiaryChangeListener {
        override fun onDiaryChanged(status: String) {
            heard.add(status)
        }
    }

    /** Opens the editor on [diary] the way the diary screens do. */
    private fun open(diary: DiaryBean): DiaryEditActivity {
        // start needs an activity to launch from. The host's recorded next intent is then fed to
        // Robolectric to build the editor.
        val host = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        DiaryEditActivity.start(host, diary, listener)
        return Robolectric.buildActivity(DiaryEditActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
    }

    private fun DiaryEditActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun DiaryEditActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun DiaryEditActivity.click(id: Int) = findViewById<View>(id).performClick()

    /** Opens a picker from [row] and taps its option at [index]. */
    private fun DiaryEditActivity.pick(row: Int, index: Int) {
        // Option positions inside ll_options start at 0, so index 1 is the second option.
        click(row)
        (latestDialog().findViewById<ViewGroup>(R.id.ll_options)).getChildAt(index).performClick()
    }

    @Test
    fun newDiaryNeedsTitleThenContent() {
        // The title is checked before the content: content alone still asks for a title, and a
        // title alone asks for content. Nothing is saved, and the editor stays open.
        val editor = open(DiaryBean(date = today()))
        editor.click(R.id.iv_save)
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        editor.type(R.id.et_content, "content")
        editor.click(R.id.iv_save)
        assertEquals("请编辑日记标题", ShadowToast.getTextOfLatestToast())
        editor.type(R.id.et_title, "title")
        editor.type(R.id.et_content, "")
        editor.click(R.id.iv_save)
        assertEquals("请编辑日记内容", ShadowToast.getTextOfLatestToast())
        assertTrue(DiaryDao.list().isEmpty())
        assertFalse(editor.isFinishing)

        // The editor comes back from its saved state after the process was gone.
        val host = Robolectric.buildActivity(DiaryActivity::class.java).setup().get()
        DiaryEditActivity.start(host, DiaryBean(date = today()), listener)
        val state = Bundle().also {
            Robolectric.buildActivity(DiaryEditActivity::class.java, shadowOf(host).nextStartedActivity).setup().saveInstanceState(it)
        }
        // Setting the static diary field to null stands in for losing the process. The restored
        // editor must rebuild the diary, including its date, from the saved Bundle, and the final
        // assertion checks that the date survived.
        DiaryEditActivity::class.java.getDeclaredField("diary").apply { isAccessible = true }.set(null, null)
        val restored = Robolectric.buildActivity(DiaryEditActivity::class.java).setup(state).get()
        restored.type(R.id.et_title, "title")
        restored.type(R.id.et_content, "content")
        restored.click(R.id.iv_save)
        assertTrue(DiaryDao.list().single().date!!.contentEquals(today()))
    }

    @Test
    fun newDiaryTakesThePickedValuesAndTheNextId() {
        storeDiary(7, otherDay())
        // The counter is set to 7 and a diary with id 7 already exists, so the new diary is
        // expected to get id 8 and the counter to move to 8.
        SpUtils.put("diary_id", 7)
        val editor = open(DiaryBean(date = today()))
        editor.pick(R.id.ll_select_weather, 1)
        editor.pick(R.id.ll_select_feel, 2)
        editor.pick(R.id.ll_img, 3)
        assertEquals("多云", editor.text(R.id.tv_add_weather))
        assertEquals("难过", editor.text(R.id.tv_add_feel))
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.iv_select).visibility)
        editor.type(R.id.et_title, "title")
        editor.type(R.id.et_content, "content")
        editor.click(R.id.iv_save)

        val saved = DiaryDao.list().last()
        assertEquals(8, saved.id)
        assertEquals(8, SpUtils.getInt("diary_id"))
        assertTrue(saved.date!!.contentEquals(today()))
        assertEquals("title" to "content", saved.title to saved.content)
        assertEquals(listOf("多云", "难过"), listOf(saved.weather!!.name, saved.feel!!.name))
        // Image option index 3 is the fourth option, which is why diary_image_4 is expected.
        assertEquals(R.mipmap.diary_image_4, saved.image!!.icon)
        // A new diary reports "add" exactly once and closes the editor.
        assertEquals(listOf("add"), heard)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun firstDiaryGetsIdOneWhateverTheCounterHolds() {
        // With no diaries stored, the first save gets id 1 even though the counter holds 5.
        SpUtils.put("diary_id", 5)
        val editor = open(DiaryBean(date = today()))
        editor.type(R.id.et_title, "title")
        editor.type(R.id.et_content, "content")
        editor.click(R.id.iv_save)
        assertEquals(listOf(1), DiaryDao.list().map { it.id })
    }

    @Test
    fun backAsksWhenTitleOrContentIsFilled() {
        // Going back with both fields filled asks for confirmation first, and "sure" closes the
        // editor. A title alone also asks. With both fields empty, the editor closes at once.
        val editor = open(DiaryBean(date = today()))
        editor.type(R.id.et_title, "title")
        editor.type(R.id.et_content, "content")
        editor.click(R.id.iv_back)
        assertFalse(editor.isFinishing)
        latestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(editor.isFinishing)

        val halfFilled = open(DiaryBean(date = today()))
        halfFilled.type(R.id.et_title, "title")
        halfFilled.click(R.id.iv_back)
        assertFalse(halfFilled.isFinishing)

        val empty = open(DiaryBean(date = today()))
        empty.click(R.id.iv_back)
        assertTrue(empty.isFinishing)
    }

    @Test
    fun savedDiaryOpensReadOnlyAndDeletes() {
        storeDiary(3, otherDay(), "kept")
        DiaryDao.save(DiaryBean(4, today(), "rain", "wet", WeatherBean(R.mipmap.diary_weather_rain, "下雨")))
        // Index 1 is the second diary saved, id 4. Its fields show the stored values and are
        // disabled. The feel label shows a value even though none was passed to the bean.
        val editor = open(DiaryDao.list()[1])
        assertEquals("rain" to "wet", editor.text(R.id.et_title) to editor.text(R.id.et_content))
        assertEquals("下雨", editor.text(R.id.tv_add_weather))
        assertEquals("幸福", editor.text(R.id.tv_add_feel))
        assertFalse(editor.findViewById<View>(R.id.et_title).isEnabled)
        assertFalse(editor.findViewById<View>(R.id.ll_select_weather).isEnabled)

        // For a saved diary the save icon opens a dialog with delete. Deleting removes only this
        // diary and reports "delete".
        editor.click(R.id.iv_save)
        latestDialog().findViewById<View>(R.id.tv_delete).performClick()
        assertEquals(listOf("kept"), DiaryDao.list().map { it.title })
        assertEquals(listOf("delete"), heard)
        assertTrue(editor.isFinishing)
    }

    @Test
    fun savedDiaryEditsInPlaceAfterChoosingEdit() {
        storeDiary(3, today(), "old")
        storeDiary(4, today(), "other")
        SpUtils.put("diary_id", 4)
        // Index 0 is the diary with id 3. Choosing edit enables its fields. Saving replaces it in
        // place, keeping id 3 and the list order and leaving the counter at 4, yet the listener is
        // still told "add".
        val editor = open(DiaryDao.list()[0])
        editor.click(R.id.iv_save)
        latestDialog().findViewById<View>(R.id.tv_edit).performClick()
        assertTrue(editor.findViewById<View>(R.id.et_content).isEnabled)
        editor.type(R.id.et_title, "new")
        editor.click(R.id.iv_save)
        assertEquals(listOf(3 to "new", 4 to "other"), DiaryDao.list().map { it.id to it.title })
        assertEquals(4, SpUtils.getInt("diary_id"))
        assertEquals(listOf("add"), heard)
    }
}
