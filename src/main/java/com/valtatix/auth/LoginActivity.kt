/*
 * Runs a phone-number and SMS-code login screen. initView wires the views: the agreement checkbox
 * and links, a send-code button that asks LoginViewModel for a code and starts a one-second
 * countdown on a Handler, and a submit button that checks the input before logging in. Before
 * login a token must be stored in SpUtils, and a tourist token is fetched through ServiceClient
 * when none is there. doLogin then sends the number, kept in loginPhone, and the code to the view
 * model. observeViewModel handles the results: a user stores the token and login flags, posts a
 * LoginEvent and finishes; a token-expired error fetches a tourist token again and retries.
 */
package com.valtatix.auth

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ext.text.isMobileNumber
import app.network.api.ServiceClient
import app.web.ui.browser.WebPageActivity
import app.charging.history.ClickBinder
import app.util.tools.DeviceUtils
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import app.charging.history.ToastUtils
import app.charging.history.isNetworkConnected
import com.calvetec.ui.base.BaseMvvmActivity
import com.cq.battery.speedcharging.R
import com.app.model.ApiResponse
import com.data.bean.LoginEvent
import com.entity.model.User
import com.ui.text.SpanTextBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * LoginViewModel is supplied through getViewModel below, and the base class exposes it as
 * mViewModel.
 */
class LoginActivity : BaseMvvmActivity<LoginViewModel>() {

    val messageWhat = 1// 验证码倒计时
    /**
     * Reset to 60 on each send; the handler decrements it before showing it, so the label runs
     * from 59s down to 1s.
     */
    var countdownSeconds = 60
    /**
     * Cleared while the countdown runs and set again when it ends; the send-code click returns
     * early while it is false.
     */
    var isResendEnabled = true
    // The number the login request was sent with, stored once it succeeds.
    private var loginPhone = ""

    // 倒计时 handler
    private val handler = object : Handler(
        Looper.getMainLooper()
    ) {
        // Runs on the main looper, so it can touch views directly. Each message with messageWhat
        // drops one second and queues the next tick, and the chain stops when the count reaches
        // zero. Example: a send sets 60, the first message makes it 59 and shows 59s, and about 59
        // seconds later it reaches 0, the blue label returns and resending is allowed again.
        override fun handleMessage(msg: Message) {
            if (msg.what == messageWhat) {
                countdownSeconds--
                if (countdownSeconds > 0) {
                    isResendEnabled = false
                    sendEmptyMessageDelayed(messageWhat, 1000)
                    val tvGetSms: TextView = findViewById(R.id.tv_get_sms)
                    tvGetSms.text = "重新获取（${countdownSeconds}s）"
                    tvGetSms.textColor = Color.parseColor("#999999")

                } else {
                    isResendEnabled = true
                    removeCallbacksAndMessages(null)
                    val tvGetSms: TextView = findViewById(R.id.tv_get_sms)
                    tvGetSms.text = "重新获取"
                    tvGetSms.textColor = Color.parseColor("#4989FF")

                }

            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops any queued tick so the countdown does not update views after the activity is
        // destroyed. The unregister call pairs with the register call in initView.
        handler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }



    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {

        SpUtils.put("isMineNative",true)
        SpUtils.put("isFirst",true)

        StatusBarHelper.fitTitleBar(this,findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightMode(this,false)
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()

        }
        val ivSelect = findViewById<ImageView>(R.id.iv_select_agree)

        // The agreement starts unticked on every launch, so login is blocked until the user taps
        // it.
        ivSelect.isSelected = false

        val tvAgreeMent: TextView = findViewById(R.id.tv_agreement)
        // Builds the agreement line with two links. Each link opens WebPageActivity.openAgreement
        // with its own key and title, and updateDrawState paints it in app_theme_color with no
        // underline.
        SpanTextBuilder.create(tvAgreeMent).apply {
            append("登录即表示同意")
            append("《用户协议》")
            setColor(Color.parseColor("#4989FF"))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebPageActivity.openAgreement(this@LoginActivity, "user_agreement", "用户协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.app_theme_color)
                    ds.isUnderlineText = false
                }

            })
            append("和")
            append("《隐私政策》")
            setColor(Color.parseColor("#4989FF"))
            setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebPageActivity.openAgreement(this@LoginActivity, "privacy_agreement", "隐私协议")
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.app_theme_color)
                    ds.isUnderlineText = false
                }
            })
            show()
        }

        // Toggles the tick; isAgreementChecked reads this selected state when the user submits.
        ivSelect.setOnClickListener {
            val selected = ivSelect.isSelected
            ivSelect.isSelected = !selected

        }

        ClickBinder.bind(findViewById<TextView>(R.id.tv_get_sms), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // The number must be exactly 11 characters and pass isMobileNumber; only then does
                // the isResendEnabled gate apply.
                if (!isNetworkConnected()) {
                    ToastUtils.show("网络请求错误，请检查网络状态")
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !(findViewById<EditText>(
                        R.id.et_phone
                    ).text.toString().isMobileNumber())
                ) {
                    ToastUtils.show("请输入正确的手机号码")
                    return
                } else {
                    if (!isResendEnabled) {
                        return
                    }
                    val map = mutableMapOf<String, Any>()
                    map["reqAppSource"] = "jscd"
                    map["deviceId"] = DeviceUtils.getUniqueDeviceId()
                    // Requests the code with the "login" type, then restarts the countdown at once
                    // without waiting for the response. Success is reported through
                    // mViewModel.result.
                    mViewModel.getSMS(map, findViewById<EditText>(R.id.et_phone).text.toString(), "login")
                    countdownSeconds = 60
                    handler.sendEmptyMessage(messageWhat)
                    findViewById<EditText>(R.id.et_sms).requestFocus()

                }


            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_btn), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // Checks run in order: agreement, phone, a code of exactly 4 characters, then
                // network. The first check that fails shows a toast and stops the click.
                if (!isAgreementChecked()) return
                // 手机号长度不对且格式也不对时才提示
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 && !(findViewById<EditText>(R.id.et_phone).text.toString().isMobileNumber())) {
                    ToastUtils.show("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    ToastUtils.show("请输入正确的验证码")
                    return
                }
                if (!isNetworkConnected()) {
                    ToastUtils.show("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored login_token the tourist token is fetched first and fetchTouristToken
                // calls doLogin on success; otherwise login goes straight out with the stored
                // token.
                if (SpUtils.getString("login_token").isNullOrEmpty()) {
                    fetchTouristToken()
                } else {
                    doLogin()
                }
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Both fields call updateSubmitButton on every change, so the button's enabled
                // state always follows the latest input.
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    override fun initData() {
    }


    /**
     * Enables tv_btn only when the trimmed number has 11 characters, passes isMobileNumber and the
     * trimmed code has 4 characters. The click handler checks the text again without trimming.
     */
    private fun updateSubmitButton() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val code = findViewById<EditText>(R.id.et_sms).text.toString().trim()

        val isReady = phone.length == 11 && phone.isMobileNumber() && code.length == 4
        findViewById<TextView>(R.id.tv_btn).isEnabled = isReady
    }

    /**
     * Shows a toast when the box is unticked and returns the selected state, so callers only need
     * to return on false.
     */
    fun isAgreementChecked(): Boolean {
        val ivSelect = findViewById<ImageView>(R.id.iv_select_agree)
        if (!ivSelect.isSelected) {
            ToastUtils.show("登录需要同意用户协议")
        }
        return ivSelect.isSelected
    }


    override fun observeViewModel() {
        mViewModel.user.observe(this) { user ->
            user?.let {
                // The token from the logged-in user replaces any tourist token, so later requests
                // send it as "token".
                SpUtils.put("login_token", it.token)
                SpUtils.put("is_login", true)
                // The number that was sent, not the field, so an edit made while the request was in
                // flight is not stored.
                SpUtils.put("login_phone", loginPhone.trim())

                EventBus.getDefault().post(LoginEvent("isLogin"))

                // Result code 200 tells the caller the login succeeded. The LoginEvent posted
                // above reaches other subscribers before the finish.
                setResult(200)
                finish()
            }
        }

        mViewModel.errorMessage.observe(this) { error ->
            if (!error.isNullOrEmpty() && error.contains("token过期")) {
                fetchTouristToken()
            } else {
                if (!error.isNullOrEmpty()) {
                    ToastUtils.show(error)
                }
            }
        }
        // Fires after a code request succeeds; the value itself is not read.
        mViewModel.result.observe(this) {
            ToastUtils.show("短信发送成功")

        }
    }

    override fun getViewModel(): LoginViewModel = getViewModel<LoginViewModel>()



    private fun fetchTouristToken() {
        // Insertion order is kept, so the fields go out in the order they are added. The stored
        // token is added only when one exists.
        val hashMap = LinkedHashMap<String, Any>()
        hashMap["appSource"] = "jscd"
        hashMap["reqimei"] = DeviceUtils.getUniqueDeviceId()

        if (!SpUtils.getString("login_token").isNullOrEmpty()) {
            hashMap["token"] = SpUtils.getString("login_token")
        }
        // The coroutine is not tied to the activity lifecycle, so doLogin can run after the
        // activity has finished. Any non-200 code or null data ends the attempt without a message;
        // an exception shows the network error.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val response: ApiResponse<User> =
                    ServiceClient(2).service.registerTourist(
                        hashMap,
                        DeviceUtils.getUniqueDeviceId()
                    )

                if (response.code == 200) {
                    // Null data ends the coroutine quietly, and doLogin runs only once the new
                    // token has been saved.
                    val data = response.data ?: return@launch
                    SpUtils.put("login_token", data.token)
                    doLogin()
                }
            } catch (e: Exception) {
                ToastUtils.show("网络请求错误，请检查网络状态")
            }
        }
    }

    private fun doLogin() {
        val map = mutableMapOf<String, Any>()
        map["deviceId"] = DeviceUtils.getUniqueDeviceId()
        map["reqAppSource"] ="jscd"

        // The same device id is sent under both deviceId and reqimei.
        map["reqimei"] = DeviceUtils.getUniqueDeviceId()
        // Same rule as fetchTouristToken: the token key is left out rather than sent empty.
        if(!SpUtils.getString("login_token").isNullOrEmpty()){
            map["token"] = SpUtils.getString("login_token")

        }
        // The phone text is saved into loginPhone at the moment it is sent, and the user observer
        // stores that value.
        mViewModel.login(
            map,
            findViewById<EditText>(R.id.et_phone).text.toString().also { loginPhone = it },
            findViewById<EditText>(R.id.et_sms).text.toString(),
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
    }

}
