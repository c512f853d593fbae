package com.valtatix.zzzxkska.privacy

import android.content.Intent
import android.widget.Toast
import com.valtatix.auth.LoginActivity
import com.valtatix.zzzxkska.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import app.charging.history.ClickBinder
import app.charging.history.PrefUtils
import app.common.util.isLoggedIn
import app.common.util.loadInterstitialAd
import app.page.web.agreement.AgreementNavigator
import app.ui.dialog.RevokePrivacyDialog
import org.jetbrains.anko.startActivity

class SettingsActivity : BaseActivity() {

  internal class LoginItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      // Each item runs its action only inside the interstitial ad callback.
      loadInterstitialAd(activity) {
        if (isLoggedIn()) {
          // Logging out clears the flag, token and phone, then refreshes the screen so the item
          // shows the logged-out state.
          PrefUtils.put("is_login", false)
          PrefUtils.put("login_token", "")
          PrefUtils.put("login_phone", "")
          activity.refreshState()
        } else {
          // The result comes back under request code 100, which must match the code checked when
          // the result arrives.
          activity.startActivityForResult(Intent(activity, LoginActivity::class.java), 100)
        }
      }
    }
  }

  internal class RevokeItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        // The dialog is created once and reused on later clicks, so repeated taps never stack
        // several dialogs.
        if (activity.timerHandler == null) {
          activity.timerHandler = RevokePrivacyDialog(activity)
        }
        // The listener is set again on every click and replaces the previous one, so only one
        // confirm action is ever registered.
        activity.timerHandler!!.setListener(object : RevokePrivacyDialog.OnClickListener {
          override fun onClick() {
            Toast.makeText(activity, "已撤销协议，3s后将自动退出应用", Toast.LENGTH_SHORT).show()
            // The 3000 ms delay matches the three seconds promised in the toast, so change both
            // together. logoutTask runs on delayHandler after that delay.
            activity.delayHandler.postDelayed(activity.logoutTask, 3000)
          }
        })
        activity.timerHandler!!.show()
      }
    }
  }

  internal class AboutItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        MobclickAgent.onEvent(activity, "gywm")
        activity.startActivity<AboutActivity>()
      }
    }
  }

  internal class UserAgreementItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        MobclickAgent.onEvent(activity, "xhys")
        AgreementNavigator.openPrivacyDialog(activity, "user_agreement", "用户协议")
      }
    }
  }

  internal class PersonalInfoItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        AgreementNavigator.openPrivacyDialog(
          activity,
          "detailed_list_agreement",
          "收集个人信息明示清单"
        )
      }
    }
  }

  internal class SdkListItem(private val activity: SettingsActivity) :
    ClickBinder.OnClickListener {
    override fun onClick() {
      loadInterstitialAd(activity) {
        AgreementNavigator.openPrivacyDialog(activity, "sdk_list_agreement", "第三方SDK列表")
      }
    }
  }
}
