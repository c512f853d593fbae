/*
 * Drives three dialogs on a Robolectric activity. Each test shows a dialog, reads its TextViews by
 * id, clicks a button and drains the main looper, then checks whether the dialog is showing and
 * whether its listener ran. CancelAccountDialog's second argument picks one of two title and
 * content variants. RevokePrivacyDialog puts the app name into its content. UpdateDialog's last
 * flag decides whether it can be dismissed.
 */
package app.ui.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.cq.battery.speedcharging.R

@RunWith(RobolectricTestRunner::class)
class AccountDialogsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun android.app.Dialog.click(id: Int) {
        findViewById<View>(id).performClick()
        // A click can post work to the main looper, and idling runs that work before the test
        // checks isShowing or a counter.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun cancelAccountDialogTextsAndButtons() {
        val first = CancelAccountDialog(activity, 0).apply { show() }
        assertEquals("注销账号", first.text(R.id.tv_title))
        assertEquals("注销账号是不可恢复的操作，操作之前请确认与账号相关的服务均可进行妥善处理", first.text(R.id.tv_content))
        var confirmed = 0
        first.setClickListener(object : CancelAccountDialog.ConfirmListener {
            override fun onConfirm() {
                confirmed++
            }
        })
        // Cancel dismisses without calling the confirm listener, so confirmed stays 0 until the
        // second dialog's sure click.
        first.click(R.id.tv_cancel)
        assertFalse(first.isShowing)
        assertEquals(0, confirmed)

        val second = CancelAccountDialog(activity, 1).apply { show() }
        assertEquals("确认注销", second.text(R.id.tv_title))
        assertEquals("确认", second.text(R.id.tv_sure))
        assertEquals("我们将彻底删除你的相关信息，一旦删除将不可恢复，请确认是否注销", second.text(R.id.tv_content))
        second.setClickListener(object : CancelAccountDialog.ConfirmListener {
            override fun onConfirm() {
                confirmed++
            }
        })
        second.click(R.id.tv_sure)
        assertEquals(1, confirmed)
        assertFalse(second.isShowing)
    }

    @Test
    fun revokePrivacyDialogNamesTheAppAndConfirmsOnSure() {
        val dialog = RevokePrivacyDialog(activity).apply { show() }
        val content = dialog.text(R.id.tv_content)
        assertTrue(content.startsWith("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对极速充电隐私政策的同意"))
        // Splitting on the app name and subtracting one counts how often the name occurs: three
        // occurrences give four parts, and 4 - 1 = 3.
        assertEquals(3, content.split("极速充电").size - 1)
        dialog.click(R.id.tv_cancel)
        assertFalse(dialog.isShowing)

        var sure = false
        dialog.setOnClickListen(object : RevokePrivacyDialog.OnClickListener {
            override fun onClick() {
                sure = true
            }
        })
        // The cancel click above dismissed the dialog, so it is shown again before sure is
        // clicked.
        dialog.show()
        dialog.click(R.id.tv_sure)
        assertTrue(sure)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aMustUpdateCannotBeDismissed() {
        val must = UpdateDialog(activity, "2.0.0", "必须更新", "https://example.com/a.apk", true).apply { show() }
        assertEquals(View.GONE, must.findViewById<View>(R.id.tv_update_later).visibility)
        // For a mandatory update, neither back nor the sure button hides the dialog, yet sure
        // still starts an activity whose data is the download address.
        must.onBackPressed()
        must.click(R.id.tv_update_sure)
        assertTrue(must.isShowing)
        assertEquals("https://example.com/a.apk", shadowOf(activity).nextStartedActivity.dataString)

        val optional = UpdateDialog(activity, "2.0.0", "可选更新", "https://example.com/a.apk", false).apply { show() }
        optional.click(R.id.tv_update_later)
        assertFalse(optional.isShowing)
    }
}
