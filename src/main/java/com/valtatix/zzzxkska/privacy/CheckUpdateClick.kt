/*
 * Handles the settings screen's update-check tap: after the interstitial ad step calls back, it
 * logs an analytics event, requests the remote version config on a main-dispatcher coroutine, and
 * either shows an update dialog or toasts that the app is current. Both the launched job and the
 * dialog are stored on the activity.
 */
package com.valtatix.zzzxkska.privacy

import app.ad.util.loadInterstitialAd
import app.charging.history.AppInfo
import app.charging.history.ClickBinder
import app.charging.history.ToastUtils
import app.charging.history.VersionComparatorHolder
import app.charging.history.channelName
import app.network.api.ServiceClient
import app.ui.dialog.UpdateDialog
import com.google.gson.Gson
import com.data.bean.VersionInfo
import com.entity.model.ConfigRequest
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CheckUpdateClick(private val activity: SettingsActivity) : ClickBinder.OnClickListener {
    override fun onClick() {
        // Nothing is requested until the ad step calls this lambda.
        loadInterstitialAd(activity) {
            MobclickAgent.onEvent(activity, "jcgx")
            val req = ConfigRequest().apply {
                appSource = "jscd"
                channelName = activity.channelName()
                configKey = "version_message_info"
            }
            // Storing the job on the activity replaces any earlier reference each time the button
            // is tapped.
            activity.job = CoroutineScope(Dispatchers.Main).launch {
                // Any failure is reported to the user as "already up to date"
                try {
                    val resp = ServiceClient(2).service.fetchConfigList(req)
                    val body = resp.data
                    if (resp.code == 200 && body != null && !body.configValue.isNullOrEmpty()) {
                        // Parsing runs before the status check, so malformed JSON throws into the
                        // catch whatever the status is.
                        val parsed = Gson().fromJson(body.configValue, VersionInfo::class.java)
                        if (body.status == 1) {
                            // With status 1 but a null parse result or null versionId, neither
                            // dialog nor toast appears.
                            if (parsed != null) {
                                val newVersion = parsed.versionId
                                if (newVersion != null) {
                                    val cur = AppInfo.getAppVersionName()
                                    if (VersionComparatorHolder.isNewer(cur, newVersion)) {
                                        // A missing versionBody, downloadUrl or mustUpdate throws
                                        // on !!, which the catch reports as up to date.
                                        activity.updateDialog =
                                            UpdateDialog(activity, newVersion, parsed.versionBody!!, parsed.downloadUrl!!, parsed.mustUpdate!!)
                                        activity.updateDialog!!.show()
                                    } else {
                                        ToastUtils.show("您已是最新版本")
                                    }
                                }
                            }
                        } else {
                            ToastUtils.show("您已是最新版本")
                        }
                    } else {
                        ToastUtils.show("您已是最新版本")
                    }
                } catch (e: Exception) {
                    ToastUtils.show("您已是最新版本")
                }
            }
        }
    }
}
