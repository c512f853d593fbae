package com.valtatix.zzzxkska.privacy

import app.ad.util.loadInterstitialAd
import app.charging.history.ClickBinder
import app.common.launcher.ActivityStarter
import com.umeng.analytics.MobclickAgent

internal class FeedbackClick(private val activity: SettingsActivity) : ClickBinder.Listener {
    override fun onClick() {
        // The event is logged and the feedback screen opens only after the interstitial callback.
        loadInterstitialAd(activity) {
            MobclickAgent.onEvent(activity, "yjfk")
            ActivityStarter.start(activity, FeedbackActivity::class.java)
        }
    }
}
