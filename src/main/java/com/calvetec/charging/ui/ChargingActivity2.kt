/*
 * Shows a live charging screen. It observes a battery view model and finishes with result code 401
 * when the charger disconnects. On each battery update it sets the percent text, a gauge value out
 * of 100, a level image and an estimated time to full. Each update is also logged through
 * DateUtils.recordCharge with the current time. formatRemaining turns the estimate into an
 * hours-and-minutes string whose unit labels get a smaller text size. The back arrow, the back key
 * and a disconnect all return the same result code.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvetec.charging.base.BaseActivity
import com.ralvilio.feedback.BatteryViewModel
import app.ad.util.loadAd
import app.charging.history.SpUtils
import app.charging.history.DateUtils
import app.charging.history.StatusBarHelper
import app.power.helper.AutoChargingHelper
import kotlinx.android.synthetic.main.activity_chargin1.*

class ChargingActivity2 : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst1", true)
        iv_back.setOnClickListener {
            setResult(401, Intent())
            finish()
        }
        StatusBarHelper.fitTitleBar(this,rl_battery)
        //充电页面进入计数
        var num = SpUtils.getInt("open_power_charging_count")
        SpUtils.put("open_power_charging_count", ++num)
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        // These LiveData observers are bound to this activity's lifecycle, and a disconnected
        // state closes the screen at once.
        viewModel.connectionState.observe(this, Observer {
            if (!it.isConnected) {
                setResult(401, Intent())
                finish()

            }
        })
        viewModel.batteryInfo.observe(this, Observer {
            val percent = it.percent
            tv_electricity.text = it.percent.toString() + "%"
            main_wp.value =  it.percent.toFloat()
            main_wp.maxValue = 100f
            // Each range maps to one level image, and 96 to 100 share the last one; a value below
            // 0 matches no branch and keeps the previous image.
            if (percent in 0..4) {
                iv_electricity.setImageResource(2131558411)
            } else if (percent in 5..20) {
                iv_electricity.setImageResource(2131558415)
            } else if (percent in 21..50) {
                iv_electricity.setImageResource(2131558413)
            } else if (percent in 51..95) {
                iv_electricity.setImageResource(2131558414)
            } else if (percent > 95) {
                iv_electricity.setImageResource(2131558412)
            }
            if (percent != 100) {
                //按每1%电量约10分钟估算剩余充电时长
                val spanString = SpannableString(
                    formatRemaining(
                        (100 - percent) * 10f / 60,
                        0
                    )
                )
                // indexOf finds the first occurrence, so in "10小时30分钟" this span covers characters
                // 2 to 4, the "小时" label, and the next span covers 6 to 8 for "分钟".
                spanString.setSpan(
                    AbsoluteSizeSpan(14, true),
                    spanString.indexOf("小"),
                    spanString.indexOf("时") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spanString.setSpan(
                    AbsoluteSizeSpan(14, true),
                    spanString.indexOf("分"),
                    spanString.indexOf("钟") + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tv_available_time.text = spanString
                tv_available_time.visibility = View.VISIBLE
                tv_tip.text = "充电预估"
            } else {
                tv_available_time.visibility = View.GONE
                tv_tip.text = "已充满"
            }
            // This runs on every emission, including at 100%, so a full battery keeps being
            // recorded.
            val date = System.currentTimeMillis()
            DateUtils.recordCharge(date, it.percent)
        })
        loadAd(fl_a_cont)
    }

    // Splits fractional hours into whole hours and leftover minutes; the minutes are rounded.
    private fun formatRemaining(durationInHours: Float, type: Int): String {
        //获取小时数
        val hour = durationInHours.toInt()
        // Only type 1 stores the raw hours; the call above passes 0, so nothing is saved from this
        // screen.
        if (type == 1) {
            //缓冲剩余时间小时
            AutoChargingHelper.getInstance().saveHours(durationInHours)
        }

        // The fraction left after truncation becomes minutes, so 2.75 hours gives hour 2 and
        // minute 45.
        val minute = Math.round((durationInHours - hour) * 60)
        return "${java.lang.Math.abs(hour)}小时${java.lang.Math.abs(minute)}分钟"
    }

    override fun getLayoutId(): Int {
        return 2131493020
    }

    override fun initData() {
    }

    // This sets the same 401 result as the back arrow before the default back handling runs.
    override fun onBackPressed() {
        setResult(401, Intent())
        finish()
        super.onBackPressed()
    }
}
