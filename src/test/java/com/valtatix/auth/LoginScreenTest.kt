/*
 * Tests the phone login screen against a BackendStub server started before each test. Fields are
 * typed and buttons clicked, with the main looper idled after each click. SMS codes are read back
 * from the stub, and LoginEvent posts are collected by registering the test on the default
 * EventBus. The activity is built lazily, so it exists only after setUp has started the server.
 */
package com.valtatix.auth

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.charging.history.SpUtils
import backend.stub.BackendStub
import backend.stub.shutDown
import backend.stub.startBackend
import backend.stub.waitFor
import com.cq.battery.speedcharging.R
import com.data.bean.LoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    private lateinit var stub: BackendStub
    /**
     * Filled by onLogin while the test is registered, between setUp and tearDown.
     */
    private val events = mutableListOf<LoginEvent>()

    @Subscribe
    fun onLogin(event: LoginEvent) {
        events.add(event)
    }

    @Before
    fun setUp() {
        stub = startBackend()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stub.shutDown()
    }

    private val activity by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    private fun type(id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Waiting for a toast means the send request has returned. The !! fails the test when the stub
     * recorded no code for the number.
     */
    private fun getCode(phone: String): String {
        type(R.id.et_phone, phone)
        click(R.id.tv_get_sms)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        return stub.lastCode(phone)!!
    }

    @Test
    fun loginNeedsTheAgreementAndAValidNumberAndCode() {
        type(R.id.et_phone, "13812345678")
        type(R.id.et_sms, "1234")
        // The agreement check comes first: a valid number and code are still rejected without it.
        click(R.id.tv_btn)
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())

        click(R.id.iv_select_agree)
        // A 7-digit number and then a 3-digit code are each rejected with their own toast. The
        // login button stays disabled while the code is short.
        type(R.id.et_phone, "1381234")
        click(R.id.tv_btn)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        type(R.id.et_phone, "13812345678")
        type(R.id.et_sms, "123")
        click(R.id.tv_btn)
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.findViewById<View>(R.id.tv_btn).isEnabled)

        // A number beginning with 12 is rejected before any request, so the stub holds no code for
        // it.
        type(R.id.et_phone, "12812345678")
        click(R.id.tv_get_sms)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertEquals(null, stub.lastCode("12812345678"))
    }

    @Test
    fun getCodeSendsTheSmsAndCountsDownFromSixtySeconds() {
        getCode("13812345678")
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast())
        val tvGetSms = activity.findViewById<TextView>(R.id.tv_get_sms)
        // The countdown shows 59 right after sending and 29 after 30 s, and shows the plain label
        // once 60 s have passed.
        assertEquals("重新获取（59s）", tvGetSms.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("重新获取（29s）", tvGetSms.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals("重新获取", tvGetSms.text.toString())
    }

    @Test
    fun loginWithoutTokenGetsTheTouristTokenThenLogsIn() {
        val logged = mutableListOf<String>()
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        // Captures OkHttp's log lines, so the test can check that the phone number and code are
        // masked in the logged login URL.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(log)
        val code = getCode("13812345678")
        click(R.id.iv_select_agree)
        type(R.id.et_sms, code)
        assertTrue(activity.findViewById<View>(R.id.tv_btn).isEnabled)
        click(R.id.tv_btn)
        waitFor { activity.isFinishing }

        // With no login_token stored, the screen first gets a tourist token and then logs in. The
        // result is a token starting with "user-", the login flag and phone in SpUtils, one
        // isLogin event and result code 200.
        assertTrue(SpUtils.getString("login_token").startsWith("user-"))
        assertTrue(SpUtils.getBoolean("is_login"))
        assertEquals("13812345678", SpUtils.getString("login_phone"))
        assertEquals(listOf("isLogin"), events.map { it.type })
        assertEquals(200, shadowOf(activity).resultCode)
        // Removed before the checks, so a failing check does not leave the handler on the shared
        // logger.
        Logger.getLogger("okhttp3.OkHttpClient").removeHandler(log)
        assertTrue(logged.any { "phoneLoginAccount.json?phoneNumber=***&code=***" in it })
        assertTrue(logged.none { "13812345678" in it || "code=$code" in it })
    }

    @Test
    fun aServerErrorIsShownAsAToast() {
        SpUtils.put("login_token", "kept")
        val code = getCode("13812345678")
        // Clearing the SMS toast makes the wait below end only on the login reply's toast.
        ShadowToast.reset()
        click(R.id.iv_select_agree)
        // Picks a code that cannot match the one sent.
        type(R.id.et_sms, if (code == "1111") "2222" else "1111")
        click(R.id.tv_btn)
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(SpUtils.getBoolean("is_login"))
        // A failed login keeps the stored token and leaves the screen open.
        assertEquals("kept", SpUtils.getString("login_token"))
        assertFalse(activity.isFinishing)
    }
}
