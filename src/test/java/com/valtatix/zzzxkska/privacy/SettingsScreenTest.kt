/*
 * Tests for SettingsActivity that work through SpUtils login keys and, for the update check, a
 * local backend stub. Login state is seeded with logIn before the activity starts, or before a
 * login result is delivered. Clicks idle the main looper so that dialogs and posted tasks have
 * run. The delayed logouts are checked by advancing the looper's clock past the three-second
 * delay, and update checks wait until the asynchronous request produces a dialog or a toast.
 */
package com.valtatix.zzzxkska.privacy

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import app.charging.history.SpUtils
import app.web.ui.browser.WebPageActivity
import backend.stub.BackendStub
import backend.stub.DEFAULT_DATA
import backend.stub.shutDown
import backend.stub.startBackend
import backend.stub.waitFor
import com.cq.battery.speedcharging.R
import com.valtatix.auth.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    /**
     * Holds a stub only in tests that start one, so that tearDown can shut it down even if the
     * test failed.
     */
    private var stub: BackendStub? = null

    @After
    fun tearDown() {
        stub?.shutDown()
    }

    private fun start() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun SettingsActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun SettingsActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Writes the three preference keys that count as logged in. assertLoggedOut expects them reset
     * to false and empty strings.
     */
    private fun logIn() {
        SpUtils.put("is_login", true)
        SpUtils.put("login_token", "t")
        SpUtils.put("login_phone", "13812345678")
    }

    private fun assertLoggedOut() {
        assertFalse(SpUtils.getBoolean("is_login"))
        assertEquals("", SpUtils.getString("login_token"))
        assertEquals("", SpUtils.getString("login_phone"))
    }

    @Test
    fun loggedOutShowsVersionAndLoginHintAndTheAvatarLogsIn() {
        val activity = start()
        assertEquals("V 1.0.0", activity.text(R.id.tv_version))
        assertEquals("点击头像登录", activity.text(R.id.tv_phone))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_logout).visibility)

        activity.click(R.id.iv_user_heart)
        // When logged out, tapping the avatar starts LoginActivity for a result with request code
        // 100. After login data is written, delivering result code 200 refreshes the phone label
        // to its masked form and shows logout.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component!!.className)
        assertEquals(100, started.requestCode)

        logIn()
        shadowOf(activity).receiveResult(started.intent, 200, null)
        assertEquals("138****5678", activity.text(R.id.tv_phone))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun loggedInShowsMaskedPhoneAndLogoutClearsTheLogin() {
        logIn()
        val activity = start()
        assertEquals("138****5678", activity.text(R.id.tv_phone))
        activity.click(R.id.iv_user_heart)
        // When already logged in, tapping the avatar starts nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        activity.click(R.id.tv_logout)
        assertLoggedOut()
        assertEquals("点击头像登录", activity.text(R.id.tv_phone))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun agreementCheckTogglesAndIsKept() {
        var activity = start()
        // The checked state is persisted: a freshly started activity shows the last toggled value,
        // both after checking and after unchecking.
        activity.click(R.id.iv_check)
        assertTrue(activity.findViewById<ImageButton>(R.id.iv_check).isSelected)
        activity = start()
        assertTrue(activity.findViewById<ImageButton>(R.id.iv_check).isSelected)
        activity.click(R.id.iv_check)
        assertFalse(start().findViewById<ImageButton>(R.id.iv_check).isSelected)
    }

    @Test
    fun itemsOpenTheirPages() {
        val activity = start()
        fun opened(id: Int): Intent {
            activity.click(id)
            return shadowOf(activity).nextStartedActivity
        }
        // Each agreement row opens WebPageActivity and names its page through the "agreement_key"
        // extra.
        for ((id, key) in listOf(
            R.id.rl_invite1 to "user_agreement", R.id.rl_ys to "privacy_agreement",
            R.id.rl_detailed to "detailed_list_agreement", R.id.rl_sdk to "sdk_list_agreement"
        )) {
            val intent = opened(id)
            assertEquals(WebPageActivity::class.java.name, intent.component!!.className)
            assertEquals(key, intent.getStringExtra("agreement_key"))
        }
        // The record-query item passes its address in the "url" extra rather than an agreement
        // key.
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", opened(R.id.tv_protect_bah).getStringExtra("url"))
        assertEquals(AboutActivity::class.java.name, opened(R.id.rl_gywm).component!!.className)
        assertEquals(FeedbackActivity::class.java.name, opened(R.id.rl_yjfk).component!!.className)
    }

    @Test
    fun cancellingTheAccountTakesTwoConfirmsThenLogsOutAfterThreeSeconds() {
        logIn()
        val activity = start()
        activity.click(R.id.rl_account_unregist)
        val first = ShadowDialog.getLatestDialog()
        // Confirming the first dialog opens a second, distinct one. Confirming that shows the
        // toast and schedules the logout.
        assertTrue(first.findViewById<TextView>(R.id.tv_content).text.startsWith("注销账号是不可恢复的操作"))
        first.findViewById<View>(R.id.tv_sure).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val second = ShadowDialog.getLatestDialog()
        assertTrue(second !== first && second.isShowing)
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("确认", second.findViewById<TextView>(R.id.tv_sure).text.toString())
        second.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())

        // After 2900 ms the user is still logged in; after 200 more, 3100 ms in total, the login
        // is cleared and the activity is finishing. This places the delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(SpUtils.getBoolean("is_login"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertLoggedOut()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun revokingConsentLogsOutAfterThreeSeconds() {
        logIn()
        val activity = start()
        activity.click(R.id.rl_delete_user)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // Revoking consent uses the same delayed logout, so advancing exactly three seconds is
        // enough for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertLoggedOut()
        assertTrue(activity.isFinishing)
    }

    /**
     * The version check is a network request, so this polls until either the update dialog exists
     * or any toast has been shown.
     */
    private fun checkUpdate(activity: SettingsActivity) {
        activity.click(R.id.rl_update1)
        waitFor { activity.updateDialog != null || ShadowToast.getTextOfLatestToast() != null }
    }

    @Test
    fun aNewerVersionOnTheServerOpensTheUpdateDialog() {
        // The stub's default data advertises version 1.0.1, newer than the displayed V 1.0.0, so
        // the update dialog opens. Its confirm button starts an ACTION_VIEW intent for the
        // download and dismisses the dialog.
        stub = startBackend()
        val activity = start()
        checkUpdate(activity)
        val dialog = activity.updateDialog!!
        assertTrue(dialog.isShowing)
        assertEquals("发现新版本 V1.0.1", dialog.findViewById<TextView>(R.id.tv_update_version).text.toString())
        assertEquals("1. 充电动画更流畅\n2. 修复已知问题", dialog.findViewById<TextView>(R.id.tv_update_content).text.toString())
        dialog.findViewById<View>(R.id.tv_update_sure).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://downloads.example.com/speedcharging-1.0.1.apk", view.dataString)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theSameOrAnOlderVersionOrAFailedRequestIsUpToDate() {
        val data = File(DEFAULT_DATA).readText()
        for (version in listOf("1.0.0", "0.9.9")) {
            // Rewrites versionId in the default data to an equal and then an older version,
            // starting a fresh stub each time. Resetting ShadowToast keeps an earlier toast from
            // satisfying waitFor too soon.
            stub = startBackend(data.replace("\"versionId\": \"1.0.1\"", "\"versionId\": \"$version\""))
            ShadowToast.reset()
            val activity = start()
            checkUpdate(activity)
            assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
            assertEquals(null, activity.updateDialog)
            stub!!.shutDown()
        }
        // Pointing app.base.url at this local port makes the check fail, which must show the same
        // up-to-date toast and no dialog.
        System.setProperty("app.base.url", "http://127.0.0.1:1/")
        ShadowToast.reset()
        checkUpdate(start())
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
        System.clearProperty("app.base.url")
        // The last stub was already shut down in the loop, so clearing the field stops tearDown
        // from shutting it down a second time.
        stub = null
    }
}
