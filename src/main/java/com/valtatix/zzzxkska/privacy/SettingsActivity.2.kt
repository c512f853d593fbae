package com.valtatix.zzzxkska.privacy

import android.content.Intent
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import app.ad.util.isLoggedIn
import app.ad.util.loadInterstitialAd
import app.data.util.CookieHolder
import app.ui.util.ClickBinder
import app.web.util.ui.CommonWebActivity
import app.ui.dialog.CancelAccountDialog
import com.cq.battery.speedcharging.R
import com.valtatix.auth.LoginActivity
import com.umeng.analytics.MobclickAgent

class SettingsActivity : AppCompatActivity() {

    private var userStateHelper: CancelAccountDialog? = null

    private inner class CancelAccountListener : ClickBinder.ClickListener {
        override fun onClick() {
            // Every listener in this class runs its action only inside the loadInterstitialAd
            // callback, so the action waits until that call invokes the block.
            loadInterstitialAd(this@SettingsActivity) {
                if (userStateHelper == null) {
                    userStateHelper = CancelAccountDialog(this@SettingsActivity, 0)
                }
                val dialog = userStateHelper!!
                dialog.setClickListener(DismissCallback(this))
                // The dialog is created once, on the first tap, and reused afterwards, so later
                // taps reshow the same instance with a new listener attached.
                userStateHelper!!.show()
            }
        }
    }

    /** 登录检查 */
    private inner class LoginCheckListener : ClickBinder.ClickListener {
        override fun onClick() {
            loadInterstitialAd(this@SettingsActivity){
                // Only a user who is not logged in is sent to LoginActivity. A logged-in user gets
                // no visible result from this tap.
                if (!isLoggedIn) {
                    Intent(this@SettingsActivity, LoginActivity::class.java).apply { 
                        // Request code 100 identifies the login result if this activity handles
                        // onActivityResult.
                        @Suppress("DEPRECATION")
                        startActivityForResult(this, 100)
                    }
                }
            }
            
        }
    }

    private inner class IcpLinkListener : ClickBinder.ClickListener {
        override fun onClick() {
            loadInterstitialAd(this@SettingsActivity){
                CommonWebActivity.openUrl(this@SettingsActivity,"https://beian.miit.gov.cn/#/Integrated/recordQuery","ICP/IP地址/域名信息备案管理系统")
            }

        }
    }
    private inner class CheckClickListener : (ImageButton) -> Unit {
        override fun invoke(check: ImageButton) {
            onCheckClick(check)
        }
        private fun onCheckClick(check: ImageButton) {
            loadInterstitialAd(this@SettingsActivity) {
                val iv_check = this@SettingsActivity.findViewById<ImageButton>(R.id.iv_check)
                // The selected state of the button is the agreement flag, toggled on each tap and
                // then copied into CookieHolder.
                iv_check.isSelected = !iv_check.isSelected
                CookieHolder.getInstance().setAgreed(this@SettingsActivity.findViewById<ImageButton>(R.id.iv_check).isSelected)
            }
        }
    }

    private inner class PrivacyPolicyListener : ClickBinder.ClickListener {
        override fun onClick() {
            loadInterstitialAd(this@SettingsActivity){
                MobclickAgent.onEvent(this@SettingsActivity, "ysxy")
                // This is an agreement key passed to openAgreement, not a full URL.
                val privacyUrl = "privacy_agreement"
                CommonWebActivity.openAgreement(
                    this@SettingsActivity,
                    privacyUrl,
                    "隐私政策"
                )
            }

        }
    }

    /** 注销对话框的点击回调 */
    private class DismissCallback(private val listener: CancelAccountListener)

}
