package com.valtatix.zzzxkska.privacy

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.cq.battery.speedcharging.R
import com.charging.app.base.BaseActivity
import app.charging.history.AccountManager
import app.charging.history.AppInfo
import app.charging.history.ClickBinder
import app.charging.history.SpUtil
import app.charging.history.StatusBarHelper
import app.common.util.bindClick
import app.common.util.isLoggedIn
import app.common.util.loadAd
import app.common.util.maskPhoneNumber
import app.ui.dialog.CancelAccountDialog
import app.ui.dialog.MineCallback
import app.ui.dialog.RevokePrivacyDialog
import app.user.config.CookieHolder
import app.user.config.ThemeConfig
import auth.login.LoginHelper

class SettingsActivity : BaseActivity() {
    var mineCallback: MineCallback? = null
    private var loginHelper: LoginHelper? = null
    private var userStateHelper: CancelAccountDialog? = null
    private var timerHandler: RevokePrivacyDialog? = null
    private var unregisterDialog: CancelAccountDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var delayHandler = Handler()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the pair request 100 and result 200 triggers a refresh; any other result leaves the
        // shown login state unchanged.
        if (requestCode == 100 && resultCode == 200) {
            refreshLoginState()
        }
    }
    fun showUnregisterDialog() {
        // The dialog is created once and reused, but the confirm listener is set again on every
        // call, replacing the previous one.
        if (unregisterDialog == null) {
            unregisterDialog = CancelAccountDialog(this, 1)
        }
        unregisterDialog!!.setClickListener(object : CancelAccountDialog.ConfirmListener() {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                // The toast promises an exit after 3 s; the delay here is 3000 ms to match it.
                delayHandler.postDelayed(logoutTask, 3000)
            }
        })
        unregisterDialog!!.show()
    }
    // Clears the stored login state once the account has been cancelled
    private val logoutTask = Runnable {
        delayHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        // The in-memory login flag, the stored token, flag and phone are all reset together, so
        // refreshLoginState reads logged-out wherever it looks.
        CookieHolder.getInstance().isLoggedIn = false
        ThemeConfig.getThemeResId.setValue(false)
        SpUtil.put("login_token", "")
        SpUtil.put("is_login", false)
        SpUtil.put("login_phone", "")
        AccountManager.getInstance().logout()
    }
    override fun getLayoutId(): Int {
        return 2131493043
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun initStatusBar() {
    }
    override fun initView(savedInstanceState: Bundle?) {

        // These flags are written on every entry; "isMineNative" set to true lets onResume load
        // the ad once for this screen.
        SpUtil.put("isFirst1", true)
        SpUtil.put("isFirst", true)
        SpUtil.put("isMineNative", true)
        val rl_mine_top = findViewById<LinearLayout>(R.id.rl_mine_top)
        StatusBarHelper.setup(this, rl_mine_top)
        StatusBarHelper.setLightMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.setText("V " + AppInfo.getVersionName())
        val ivCheck = findViewById<ImageButton>(R.id.iv_check)
        ivCheck.isSelected = CookieHolder.getInstance().isChecked
        bindClick(ivCheck, CheckClick(this))
        val rlUpdate = findViewById<RelativeLayout>(R.id.rl_update1)
        ClickBinder.bind(rlUpdate, CheckUpdateClick(this))
        val rlAgreement = findViewById<RelativeLayout>(R.id.rl_invite1)
        ClickBinder.bind(rlAgreement, UserAgreementItem(this))
        val rlAbout = findViewById<RelativeLayout>(R.id.rl_gywm)
        ClickBinder.bind(rlAbout, AboutItem(this))
        val rlFeedback = findViewById<RelativeLayout>(R.id.rl_yjfk)
        ClickBinder.bind(rlFeedback, FeedbackClick(this))
        val rlPrivacyPolicy = findViewById<RelativeLayout>(R.id.rl_ys)
        ClickBinder.bind(rlPrivacyPolicy, PrivacyItem(this))
        val rlAccountUnregist = findViewById<RelativeLayout>(R.id.rl_account_unregist)
        ClickBinder.bind(rlAccountUnregist, UnregisterClick(this))
        val rlMemberCenter = findViewById<RelativeLayout>(R.id.rl_sdk)
        ClickBinder.bind(rlMemberCenter, SdkListItem(this))
        val rlPersonalInfo = findViewById<RelativeLayout>(R.id.rl_detailed)
        ClickBinder.bind(rlPersonalInfo, PersonalInfoItem(this))
        val rlDeleteAccount = findViewById<RelativeLayout>(R.id.rl_delete_user)
        ClickBinder.bind(rlDeleteAccount, RevokeItem(this))
        // Called before the logout entry is bound so its visibility already matches the current
        // login state.
        refreshLoginState()
        val tvLogout = findViewById<TextView>(R.id.tv_logout)
        ClickBinder.bind(tvLogout, LoginItem(this))
        val ivHeart = findViewById<ImageView>(R.id.iv_user_heart)
        ClickBinder.bind(ivHeart, HeartClick(this))
        val tvProtect = findViewById<TextView>(R.id.tv_protect_bah)
        // Assigning the flags replaces any existing paint flags with underline alone.
        tvProtect.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        val tvProtect2 = findViewById<TextView>(R.id.tv_protect_bah)
        ClickBinder.bind(tvProtect2, ProtectClick(this))

    }
    fun refreshLoginState() {
        if (isLoggedIn()) {
            val tvLogout = findViewById<TextView>(R.id.tv_logout)
            tvLogout.visibility = View.VISIBLE
            val loginPhone = SpUtil.getString("login_phone")
            // With no saved phone the phone text is left as it is rather than masking an empty
            // value.
            if (!loginPhone.isNullOrEmpty()) {
                val tvPhone = findViewById<TextView>(R.id.tv_phone)
                tvPhone.text = maskPhoneNumber(SpUtil.getString("login_phone"))
            }
        } else {
            val tvPhone = findViewById<TextView>(R.id.tv_phone)
            tvPhone.text = "点击头像登录"
            val tvLogout = findViewById<TextView>(R.id.tv_logout)
            tvLogout.visibility = View.GONE
        }
    }
    override fun onResume() {
        super.onResume()
        // Clearing the flag before loading means the ad loads only on the first resume after
        // initView, not on every return to the screen.
        if (SpUtil.getThemeResId("isMineNative")) {
            SpUtil.put("isMineNative", false)
            val flMine = findViewById<FrameLayout>(R.id.fy_mine)
            loadAd(flMine)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler is cleared here; delayHandler keeps any pending logoutTask.
        mainHandler.removeCallbacksAndMessages(null)
    }
}
