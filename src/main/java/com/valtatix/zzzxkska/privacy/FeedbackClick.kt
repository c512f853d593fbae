/*
 * Feedback tap handler: after the interstitial ad step calls back, logs an analytics event and
 * opens FeedbackActivity; nothing happens before that callback.
 */
package com.valtatix.zzzxkska.privacy

import app.ad.util.loadInterstitialAd
import app.charging.history.ClickBinder
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity

internal class FeedbackClick(private val activity: SettingsActivity) : ClickBinder.OnClickListener {
    override fun onClick() {
        loadInterstitialAd(activity) {
            MobclickAgent.onEvent(activity, "yjfk")
            activity.startActivity<FeedbackActivity>()
        }
    }
}
