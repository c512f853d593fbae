/*
 * Shows a battery status screen fed by two LiveData streams from an activity-scoped
 * BatteryViewModel. The two observers share the cached percent field. The batteryInfo observer
 * stores each new percent and redraws health, charge count, voltage, temperature and current only
 * when the percent changes. The connectionState observer rewrites the charging or discharging
 * labels using that cached value. The screen also loads an ad into a container, and the back icon
 * closes it.
 */
package com.calvetec.charging.ui

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ad.util.loadAd
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import com.cq.battery.speedcharging.R
import com.ralvilio.feedback.BatteryViewModel
import com.calvetec.charging.base.BaseActivity
import com.device.status.BatteryInfo
import com.device.status.ConnectionState
import org.jetbrains.anko.backgroundResource
import kotlin.math.absoluteValue

class BatteryStatusActivity : BaseActivity() {

    /**
     * Starts at -1 so the first BatteryInfo always differs and fills every view; a connection
     * update that arrives earlier would show -1%.
     */
    private var percent = -1
    /**
     * Mirrors the latest ConnectionState.isConnected and is read only inside the connection
     * observer.
     */
    private var isCharging = false

    override fun getLayoutId() = R.layout.activity_battery_status

    override fun initListeners() {}

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.fitTitleBar(this,findViewById(R.id.rl_top))
        StatusBarHelper.setLightMode(this,false)

        // ViewModelProviders.of(this) ties the view model to this activity, so it survives
        // configuration changes.
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        viewModel.apply {
            // Only the charge label is rewritten here; every reading sets the connection state
            // after the percent, so the label shows the latest percent.
            connectionState.observe(this@BatteryStatusActivity, Observer<ConnectionState> { connectionState ->
                isCharging = connectionState.isConnected
                if(isCharging){
                    findViewById<TextView>(R.id.tv_percent).text = "正在充电：$percent%"
                    findViewById<TextView>(R.id.tv_charging_way).text = "充电中"
                }else{
                    findViewById<TextView>(R.id.tv_percent).text = "正在放电：$percent%"
                    findViewById<TextView>(R.id.tv_charging_way).text = "放电中"
                }

            })

            batteryInfo.observe(this@BatteryStatusActivity, Observer<BatteryInfo> { batteryInfo ->
                if(percent != batteryInfo.percent){
                    percent = batteryInfo.percent
                    // Only GOOD and COLD get their own labels, and both share one background;
                    // every other health code, including overheat and unknown, falls to the last
                    // label and the other background.
                    when (batteryInfo.batteryHealth) {
                        BatteryManager.BATTERY_HEALTH_GOOD -> {
                            findViewById<TextView>(R.id.tv_health).text = "优秀"
                            findViewById<TextView>(R.id.tv_healthy_state).text = "优秀"
                            findViewById<ConstraintLayout>(R.id.ll_health).backgroundResource = 2131558401
                        }
                        BatteryManager.BATTERY_HEALTH_COLD -> {
                            findViewById<TextView>(R.id.tv_health).text = "良好"
                            findViewById<TextView>(R.id.tv_healthy_state).text = "良好"
                            findViewById<ConstraintLayout>(R.id.ll_health).backgroundResource = 2131558401
                        }
                        else -> {
                            findViewById<TextView>(R.id.tv_health).text = "较差"
                            findViewById<TextView>(R.id.tv_healthy_state).text = "较差"
                            findViewById<ConstraintLayout>(R.id.ll_health).backgroundResource = 2131558402
                        }
                    }
                    // Only reads the stored count under this key and appends the unit; nothing
                    // here increments it.
                    findViewById<TextView>(R.id.tv_charging_count).text = "${SpUtils.getInt("open_power_charging_count")}次"
                    findViewById<TextView>(R.id.tv_voltage).text = batteryInfo.batteryVoltage
                    findViewById<TextView>(R.id.tv_temp).text = "${batteryInfo.batteryTem}°C"
                    val mBatteryManager = getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
                    var current: Long? = 0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // CURRENT_NOW is reported in microamperes, so div(1000) converts to mA,
                        // truncating toward zero, and absoluteValue drops the sign; for example
                        // -1,234,567 becomes 1234mA. Below Lollipop the label keeps its layout
                        // text.
                        current = mBatteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW).div(1000).absoluteValue
                        //现在电池的瞬时值有正有负：
                        // 当电池充电时为正值
                        // 当电池放电时为负值
                        findViewById<TextView>(R.id.tv_electricity).text = "${current}mA"
                    }
                }

            })
        }

        // Loads the ad into the fl_a_conta container once per initView call.
        loadAd(findViewById(R.id.fl_a_conta))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }
}
