/*
 * Builds a settings screen that shows the app version, an agreement toggle, the login state and a
 * list of rows. Each row is wired through ClickBinder, or through click for the toggle, to a small
 * listener class that holds the activity. Every listener first calls loadInterstitialAd and does
 * its real work in the callback passed to it, such as opening agreement pages, starting login,
 * logging out or showing dialogs. Login state is kept in SpUtils keys and redrawn by
 * refreshLoginState. Confirming the revoke dialog, or the dialog from showUnregisterDialog, posts
 * logoutTask to delayHandler to run 3000 ms later.
 */
package com.valtatix.zzzxkska.privacy

import android.content.Intent
import android.graphics.Paint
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
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import com.valtatix.auth.LoginActivity
import com.umeng.analytics.MobclickAgent
import app.charging.history.AccountManager
import app.charging.history.AppInfo
import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import app.ad.util.click
import app.ad.util.isLogin
import app.ad.util.loadAd
import app.ad.util.loadInterstitialAd
import app.ad.util.maskPhone
import app.web.ui.browser.WebPageActivity
import app.ui.dialog.CancelAccountDialog
import app.ui.dialog.UpdateDialog
import app.ui.dialog.RevokePrivacyDialog
import app.user.config.UserConfig
import app.user.config.ThemeConfig
import kotlinx.coroutines.Job
import org.jetbrains.anko.startActivity

/**
 * Screen state is split between these fields and SpUtils. The listener classes reach back into the
 * fields, so they share the same dialog instances across taps.
 */
class SettingsActivity : BaseActivity() {
    var updateDialog: UpdateDialog? = null
    // The update check started by CheckUpdateClick; cancelled when the screen goes away.
    internal var job: Job? = null
    /**
     * Internal rather than private so the top-level UnregisterAction can create it once and reuse
     * it.
     */
    internal var cancelAccountDialog: CancelAccountDialog? = null
    /**
     * Private, yet the nested RevokeItem can still read and assign it, because Kotlin nested
     * classes can see the outer class's private members.
     */
    private var revokePrivacyDialog: RevokePrivacyDialog? = null
    private var unregisterDialog: CancelAccountDialog? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so logoutTask runs on the UI thread.
     */
    private var delayHandler = Handler()

    /**
     * Request code 100 is the code LoginItem and HeartClick pass when they start LoginActivity.
     * The login state is only redrawn when that screen returns result code 200.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200) {
            refreshLoginState()
        }
    }
    /**
     * The dialog is built once, with mode 1, and reused. The listener is set again on every call,
     * so it replaces the previous one instead of adding a second.
     */
    fun showUnregisterDialog() {
        if (unregisterDialog == null) {
            unregisterDialog = CancelAccountDialog(this, 1)
        }
        unregisterDialog!!.setClickListener(object : CancelAccountDialog.ConfirmListener {
            override fun onConfirm() {
                Toast.makeText(this@SettingsActivity, "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
                delayHandler.postDelayed(logoutTask, 3000)
            }
        })
        unregisterDialog!!.show()
    }
    // Clears the stored login state once the account has been cancelled
    private val logoutTask = Runnable {
        delayHandler.removeCallbacksAndMessages(null)
        delayHandler.removeCallbacksAndMessages(null)
        UserConfig.getInstance().isLoggedIn = false
        ThemeConfig.getThemeResId.setValue(false)
        SpUtils.put("login_token", "")
        SpUtils.put("is_login", false)
        SpUtils.put("login_phone", "")
        AccountManager.getInstance().logout()
    }
    override fun getLayoutId(): Int {
        return 2131493043
    }

    override fun initImmersionBar() {
    }
    /**
     * All three flags are set to true on every creation. isMineNative is the one onResume reads to
     * decide whether to load the ad.
     */
    override fun initView(savedInstanceState: Bundle?) {

        SpUtils.put("isFirst1", true)
        SpUtils.put("isFirst", true)
        SpUtils.put("isMineNative", true)
        val rl_mine_top = findViewById<LinearLayout>(R.id.rl_mine_top)
        StatusBarHelper.fitTitleBar(this, rl_mine_top)
        StatusBarHelper.setLightMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        tvVersion.setText("V " + AppInfo.getAppVersionName())
        val ivCheck = findViewById<ImageButton>(R.id.iv_check)
        // The toggle starts from the stored UserConfig flag. After that, CheckClick keeps the view
        // and UserConfig in step.
        ivCheck.isSelected = UserConfig.getInstance().isChecked
        ivCheck.click(CheckClick(this))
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
        val rlSdkList = findViewById<RelativeLayout>(R.id.rl_sdk)
        ClickBinder.bind(rlSdkList, SdkListItem(this))
        val rlPersonalInfo = findViewById<RelativeLayout>(R.id.rl_detailed)
        ClickBinder.bind(rlPersonalInfo, PersonalInfoItem(this))
        val rlDeleteAccount = findViewById<RelativeLayout>(R.id.rl_delete_user)
        ClickBinder.bind(rlDeleteAccount, RevokeItem(this))
        // Runs before the logout view is bound, so tv_logout already has the right visibility when
        // the screen first draws.
        refreshLoginState()
        val tvLogout = findViewById<TextView>(R.id.tv_logout)
        ClickBinder.bind(tvLogout, LoginItem(this))
        val ivHeart = findViewById<ImageView>(R.id.iv_user_heart)
        ClickBinder.bind(ivHeart, HeartClick(this))
        val tvProtect = findViewById<TextView>(R.id.tv_protect_bah)
        // The underline is added to the existing paint flags, anti-aliasing included.
        tvProtect.paint.flags = tvProtect.paint.flags or Paint.UNDERLINE_TEXT_FLAG
        ClickBinder.bind(tvProtect, ProtectClick(this))

    }
    /**
     * Reads login state from isLogin and the phone from SpUtils. For example, when logged in with
     * a stored phone, tv_logout shows and tv_phone gets the maskPhone result. When logged in with
     * an empty phone, tv_phone is left unchanged. When logged out, tv_phone gets a login prompt
     * and tv_logout is hidden.
     */
    fun refreshLoginState() {
        if (isLogin()) {
            val tvLogout = findViewById<TextView>(R.id.tv_logout)
            tvLogout.visibility = View.VISIBLE
            val loginPhone = SpUtils.getString("login_phone")
            if (!loginPhone.isNullOrEmpty()) {
                val tvPhone = findViewById<TextView>(R.id.tv_phone)
                tvPhone.text = maskPhone(SpUtils.getString("login_phone"))
            }
        } else {
            val tvPhone = findViewById<TextView>(R.id.tv_phone)
            tvPhone.text = "点击头像登录"
            val tvLogout = findViewById<TextView>(R.id.tv_logout)
            tvLogout.visibility = View.GONE
        }
    }
    /**
     * initView sets isMineNative to true and this clears it. As a result, the ad loads on the
     * first resume after each creation, not on every return to the screen.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getBoolean("isMineNative")) {
            SpUtils.put("isMineNative", false)
            val flMine = findViewById<FrameLayout>(R.id.fy_mine)
            loadAd(flMine)
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Only mainHandler and the update check are cleared here; delayHandler keeps any pending
        // logoutTask.
        mainHandler.removeCallbacksAndMessages(null)
        job?.cancel()
    }

  /**
   * Works as a toggle. When logged in, it clears only the three SpUtils keys and redraws, leaving
   * UserConfig and AccountManager as they are, unlike logoutTask. When logged out, it opens
   * LoginActivity with request code 100.
   */
  internal class LoginItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        if (isLogin()) {
          SpUtils.put("is_login", false)
          SpUtils.put("login_token", "")
          SpUtils.put("login_phone", "")
          activity.refreshLoginState()
        } else {
          activity.startActivityForResult(Intent(activity, LoginActivity::class.java), 100)
        }
      }
    }
  }

  /**
   * The dialog is built lazily and kept on the activity. After confirmation, a toast is shown and
   * the shared logoutTask is posted 3000 ms later.
   */
  internal class RevokeItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        if (activity.revokePrivacyDialog == null) {
          activity.revokePrivacyDialog = RevokePrivacyDialog(activity)
        }
        activity.revokePrivacyDialog!!.setOnClickListen(object : RevokePrivacyDialog.OnClickListener {
          override fun onClick() {
            Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            activity.delayHandler.postDelayed(activity.logoutTask, 3000)
          }
        })
        activity.revokePrivacyDialog!!.show()
      }
    }
  }

  /**
   * Logs an analytics event before opening AboutActivity through the Anko startActivity helper.
   */
  internal class AboutItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        MobclickAgent.onEvent(activity, "gywm")
        activity.startActivity<AboutActivity>()
      }
    }
  }

  /**
   * Logs its analytics event, then opens the page for the "user_agreement" key with its title.
   */
  internal class UserAgreementItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        MobclickAgent.onEvent(activity, "xhys")
        WebPageActivity.openAgreement(activity, "user_agreement", "用户协议")
      }
    }
  }

  /**
   * Opens the page for the "detailed_list_agreement" key through WebPageActivity.
   */
  internal class PersonalInfoItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        WebPageActivity.openAgreement(
          activity,
          "detailed_list_agreement",
          "收集个人信息明示清单"
        )
      }
    }
  }

  /**
   * Opens the page for the "sdk_list_agreement" key in the same way as the other agreement rows.
   */
  internal class SdkListItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        WebPageActivity.openAgreement(activity, "sdk_list_agreement", "第三方SDK列表")
      }
    }
  }

    /** 登录检查 */
    internal class HeartClick(private val activity: SettingsActivity) : ClickBinder.OnClickListener {
        /**
         * Only acts when logged out. When already logged in, the tap ends after the interstitial
         * ad with no effect.
         */
        override fun onClick() {
            loadInterstitialAd(activity){
                if (!isLogin()) {
                    Intent(activity, LoginActivity::class.java).apply { 
                        @Suppress("DEPRECATION")
                        activity.startActivityForResult(this, 100)
                    }
                }
            }
            
        }
    }

    /**
     * Unlike the agreement rows, this opens a fixed external address through openUrl instead of an
     * agreement key.
     */
    internal class ProtectClick(private val activity: SettingsActivity) : ClickBinder.OnClickListener {
        override fun onClick() {
            loadInterstitialAd(activity){
                WebPageActivity.openUrl(activity,"https://beian.miit.gov.cn/#/Integrated/recordQuery","ICP/IP地址/域名信息备案管理系统")
            }

        }
    }
    /**
     * Implemented as a function type because the click extension takes a lambda on the
     * ImageButton, while the other rows use ClickBinder.
     */
    internal class CheckClick(private val activity: SettingsActivity) : (ImageButton) -> Unit {
        override fun invoke(check: ImageButton) {
            onCheckClick(check)
        }
        /**
         * Looks the button up again by R.id.iv_check inside the callback, so the toggle acts on
         * the activity's current view once the ad finishes.
         */
        private fun onCheckClick(check: ImageButton) {
            loadInterstitialAd(activity) {
                val iv_check = activity.findViewById<ImageButton>(R.id.iv_check)
                // The selected state of the button is the agreement flag, toggled on each tap and
                // then copied into UserConfig.
                iv_check.isSelected = !iv_check.isSelected
                // Reads the state just flipped above. For example, a button that was selected
                // becomes unselected and setAgreed(false) is stored.
                UserConfig.getInstance().setAgreed(activity.findViewById<ImageButton>(R.id.iv_check).isSelected)
            }
        }
    }

    /**
     * Logs an analytics event, then opens the page for the "privacy_agreement" key.
     */
    internal class PrivacyItem(private val activity: SettingsActivity) : ClickBinder.OnClickListener {
        override fun onClick() {
            loadInterstitialAd(activity){
                MobclickAgent.onEvent(activity, "ysxy")
                val privacyKey = "privacy_agreement"
                WebPageActivity.openAgreement(
                    activity,
                    privacyKey,
                    "隐私政策"
                )
            }

        }
    }
}

/**
 * Declared at top level instead of nested, so it reaches the activity through the internal
 * cancelAccountDialog field. The work itself is handed to UnregisterAction as the ad callback.
 */
internal class UnregisterClick(val activity: SettingsActivity) : ClickBinder.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(activity, UnregisterAction(this))
    }
}

/**
 * Builds the mode 0 dialog once and reuses it. Its click listener is a DismissCallback wrapping
 * this action, set again before each show.
 */
internal class UnregisterAction(val owner: UnregisterClick) : () -> Unit {
    override fun invoke() {
        val activity = owner.activity
        if (activity.cancelAccountDialog == null) {
            activity.cancelAccountDialog = CancelAccountDialog(activity, 0)
        }
        val dialog = activity.cancelAccountDialog!!
        dialog.setClickListener(DismissCallback(this))
        activity.cancelAccountDialog!!.show()
    }
}
