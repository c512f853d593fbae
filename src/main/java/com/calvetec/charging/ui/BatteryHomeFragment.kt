/*
 * Drives the home screen: it shows battery level, an estimated time remaining and an update
 * prompt, and sends taps on its tiles to other screens. Version checking has two parts:
 * requestVersionInfo sends a config request, and observeVersionInfo reads the reply from the same
 * view model. Two LiveData streams from BatteryViewModel fill the fields isConnected and
 * batteryLevel. The time estimate reads batteryLevel but only runs when a connection event
 * arrives. Every tile tap first goes through loadInterstitialAd, which is given a callback that
 * opens the target screen.
 */
package com.calvetec.charging.ui

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.BatteryManager
import android.os.Build
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ad.util.loadAd
import app.ad.util.loadInterstitialAd
import app.battery.data.TemperatureHolder
import app.charging.history.AppInfo
import app.charging.history.StatusBarHelper
import app.charging.history.channelName
import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import android.text.TextUtils
import app.charging.history.VersionComparatorHolder
import app.ui.dialog.UpdateDialog
import app.web.ui.browser.WebPageActivity
import com.calvetec.charging.base.BaseVmFragment
import com.valtatix.zzzxkska.nbjfks.DiaryActivity
import com.valtatix.zzzxkska.list.CookbookActivity
import com.valtatix.zzzxkska.privacy.SettingsActivity
import com.mirevik.ui.BatteryOptimizeActivity
import com.mirevik.ui.CoolScanActivity
import com.cq.battery.speedcharging.wish.WishHomeActivity
import com.cq.battery.speedcharging.R
import com.device.status.BatteryInfo
import com.entity.model.ConfigRequest
import com.data.bean.VersionInfo
import com.google.gson.Gson
import com.ralvilio.feedback.BatteryViewModel
import com.ralvilio.feedback.MainUpdateViewModel
import java.util.Date
import kotlin.math.abs
import org.jetbrains.anko.startActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

class BatteryHomeFragment : BaseVmFragment<MainUpdateViewModel>() {
    /**
     * Set only when a newer version is reported, so it stays null until then.
     */
    private var updateDialog: UpdateDialog? = null

    override fun onResume() {
        super.onResume()
        // initViews stores true under this key, so the first onResume after it loads the banner ad
        // once; later resumes skip the ad until initViews runs again.
        if (SpUtils.getBoolean("isFirst1")) {
            SpUtils.put("isFirst1", false)
            requireActivity().loadAd(requireView().findViewById<FrameLayout>(R.id.fl_a_container))
        }
    }
    override fun createViewModel(): MainUpdateViewModel {
        return getViewModel()
    }
    /**
     * Only sends the request; the reply arrives through the LiveData that observeVersionInfo
     * watches.
     */
    override fun requestVersionInfo() {
        viewModel.getMainUpdate(
            ConfigRequest().apply {
                appSource = "jscd"
                channelName = requireActivity().channelName()
                configKey = "version_message_info"
            }
        )
    }

    override fun observeVersionInfo() {
        viewModel.getMainUpdate().observe(viewLifecycleOwner, Observer {
            val versionInfo =Gson().fromJson(it.configValue,VersionInfo::class.java)
            // The dialog opens only when all of these hold: status is 1, the JSON parsed, it has a
            // versionId, and that versionId is newer than the installed version name; any other
            // reply is ignored.
            if (it.status==1&&versionInfo!=null&&versionInfo.versionId!=null&& VersionComparatorHolder
                    .isNewer(
                        AppInfo.getAppVersionName(),
                        versionInfo.versionId!!
                    )) {
                updateDialog= UpdateDialog(requireActivity(), versionInfo.versionId,versionInfo.versionBody,versionInfo.downloadUrl,versionInfo.mustUpdate)
                updateDialog!!.show()
            }
        })
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return 2131493042
    }
    /**
     * Splits fractional hours into whole hours and rounded minutes. For example, 2.5 becomes
     * "2小时30分钟". abs keeps a negative input from printing minus signs, so -1.5 also shows
     * "1小时30分钟".
     */
    fun formatDuration(totalHours: Float): String {
        val hours = totalHours.toInt()
        val minutes = Math.round((totalHours - hours) * 60)
        return "${abs(hours)}小时${abs(minutes)}分钟"
    }
    /**
     * Starts false, so if the first connection event already reports a charger, it counts as a
     * change and opens the charging screen.
     */
    private var isConnected = false
    /**
     * -1 means no battery reading has arrived yet; updateAvailableTime returns early until the
     * batteryInfo observer sets a real percent.
     */
    private var batteryLevel: Int = -1
    private fun updateBatteryInfo(batteryInfo: BatteryInfo) {
        if (!TextUtils.isEmpty(batteryInfo.batteryTem)) {
            TemperatureHolder.getInstance().setTemperature(batteryInfo.batteryTem!!.toDouble())
        }
        requireView().findViewById<TextView>(R.id.tv_electricity_top)
            .text = batteryInfo.percent.toString()
    }
    private fun updateAvailableTime(isCharging: Boolean) {
        // The estimate uses the last stored percent, which the batteryInfo observer sets
        // separately, so it only updates when a connection event comes after a level change.
        if (batteryLevel==-1)return
        val bm = requireContext().getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val currentNow = abs(
                bm!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW) / 1000
            )
            bm.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER)  //μAH
            // Both branches show the same fixed label at 100 percent; otherwise the estimate
            // assumes 10 minutes per percent.
            if (isCharging) {
                if (batteryLevel == 100) {
                    requireView().findViewById<TextView>(R.id.tv_available_time)
                        .text = "已充满"
                } else {
                    // Time to fill covers the missing percent; at 70 percent, 30 * 10 / 60 gives
                    // 5.0 hours, shown as 5 hours 0 minutes.
                    requireView().findViewById<TextView>(R.id.tv_available_time)
                        .text = formatDuration((100 - batteryLevel)* 10f/60)
                }
            } else {
                if (batteryLevel == 100) {
                    requireView().findViewById<TextView>(R.id.tv_available_time)
                        .text = "已充满"
                } else {
                    // Time to drain covers the remaining percent; at 45 percent, 45 * 10 / 60
                    // gives 7.5 hours, shown as 7 hours 30 minutes.
                    requireView().findViewById<TextView>(R.id.tv_available_time)
                        .text = formatDuration((batteryLevel )* 10f/60)
                }
            }
        }
    }
    override fun initViews() {
        SpUtils.put("isFirst1", true)
        StatusBarHelper.fitTitleBar(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_top)
        )
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are set up again the next time initViews runs.
        ViewModelProviders.of(this).get(BatteryViewModel::class.java).apply {
            connectionState.observe(viewLifecycleOwner, Observer {
                // The charging screen opens only when the state changes from disconnected to
                // connected, not on repeated connected events.
                if (isConnected != it.isConnected) {
                    isConnected = it.isConnected
                    if (it.isConnected)
                        startActivity(Intent(requireActivity(), ChargingActivity2::class.java))
                }
                // Runs on every connection event, even when the state did not change, so each
                // event recomputes the estimate.
                updateAvailableTime(it.isConnected)
            })
            batteryInfo.observe(viewLifecycleOwner, Observer {
                // Updates are filtered by percent, so a temperature change at the same percent
                // does not reach TemperatureHolder.
                if (this@BatteryHomeFragment.batteryLevel != it.percent) {
                    this@BatteryHomeFragment.batteryLevel = it.percent
                    updateBatteryInfo(it)
                }
            })
        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_home_set)){
            loadInterstitialAd(requireActivity(),{
                startActivity(Intent(requireActivity(),SettingsActivity::class.java))
            })
        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_phone_cool)){
            // Compares the current time in milliseconds with the stored cooling_time: less than
            // 300000 ms (5 minutes) opens the result screen with from_statu 11, anything older
            // opens a new scan.
            loadInterstitialAd(requireActivity(),{
                //五分钟内
                if (Date().time - SpUtils.getLong("cooling_time")<300000){
                    startActivity(Intent(requireActivity(), BoostResultActivity::class.java).apply {
                        this.putExtra("from_statu",11)
                    })
                }else{
                    startActivity(Intent(requireActivity(), CoolScanActivity::class.java))
                }
            })
        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_diary)){
            loadInterstitialAd(requireActivity(),{
                startActivity(Intent(requireActivity(),DiaryActivity::class.java))
            })

        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.ll_home_hdjc)){
            loadInterstitialAd(requireActivity(),{
                startActivity(Intent(requireActivity(),BatteryOptimizeActivity::class.java))
            })
        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.ll_home_dcxf)){
            loadInterstitialAd(requireActivity(),{
                requireActivity().startActivity<CountdownActivity>()
            })
        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_cookbook)){
            loadInterstitialAd(requireActivity(),{
                requireActivity().startActivity<CookbookActivity>()
            })
        }
        ClickBinder.bind(requireView().findViewById<ImageView>(R.id.iv_wish)){
            loadInterstitialAd(requireActivity(),{
                requireActivity().startActivity<WishHomeActivity>()
            })
        }
        // The same view is looked up again below to bind its click; the lookups return the same
        // TextView.
        val textView = requireView().findViewById<TextView>(R.id.tv_home_bah)
        val paint = textView.paint
        // The underline is added to the existing paint flags, anti-aliasing included.
        paint.flags = paint.flags or Paint.UNDERLINE_TEXT_FLAG
        // Opens the registration lookup page in the in-app browser with its title, after the
        // interstitial.
        ClickBinder.bind(requireView().findViewById<TextView>(R.id.tv_home_bah)){
            loadInterstitialAd(requireActivity(),{
                WebPageActivity.openUrl(requireActivity(),"https://beian.miit.gov.cn/#/Integrated/recordQuery","ICP/IP地址/域名信息备案管理系统")
            })
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
