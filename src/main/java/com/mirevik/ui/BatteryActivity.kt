/*
 * Shows the battery charge and a result line whose content depends on the launching intent's
 * "type" extra. initView sets up the header, then observes BatteryViewModel's level. Every
 * emission redraws a percentage text, a circular progress, a wave view and a tier icon, and for a
 * nonzero type it also sets a cooling figure. initData places an ad in a frame.
 */
package com.mirevik.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ad.util.loadAd
import app.charging.history.StatusBarHelper
import app.battery.data.TemperatureHolder
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import com.ralvilio.feedback.BatteryViewModel
import java.util.Random

class BatteryActivity : BaseActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // A missing extra counts as 0, so the default launch hides the tip and shows a fixed
        // message with the completion image. The observer leaves that text alone for type 0.
        if (intent.getIntExtra("type", 0) == 0) {
            findViewById<TextView>(R.id.tv_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_tem).text = "无可优化项目，稍后再来吧～"
            findViewById<ImageView>(R.id.iv_tip).setImageResource(R.mipmap.complt)
        }
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        viewModel.batteryLevel.observe(this, Observer { level ->

            val percent = level.percent
            findViewById<TextView>(R.id.tv_electricity).text = "${level.percent}%"
            findViewById<CircleProgressView>(R.id.circle_progress).setProgress(level.percent, true)
            findViewById<WaveProgressView>(R.id.main_wp).run {
                setValue(level.percent.toFloat())
                setMaxValue(100F)
            }
            // The tiers cover every value from 0 upward: 30 falls in 21..50 and shows the normal
            // icon, and 96 shows the power-saving one. A negative percent matches no tier and
            // keeps the previous icon.
            if (percent in 0..4) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.warn)
            } else if (percent in 5..20) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.medium)
            } else if (percent in 21..50) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.normal)
            } else if (percent in 51..95) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.heighter)

            } else if (percent > 95) {
                findViewById<ImageView>(R.id.iv_electricity).setImageResource(R.mipmap.just_power_saving)

            }
            if (intent.getIntExtra("type", 0) != 0) {
                // The shown cooling amount depends on the current temperature range
                val randomNum = TemperatureHolder.getInstance().temperature.toInt().run {
                    if (this in 30..40) {
                        Random().nextInt(2) + 1
                    } else if (this > 40) {
                        Random().nextInt(2) + 4
                    } else {
                        0
                    }
                }

                findViewById<TextView>(R.id.tv_tem).text = "成功降温$randomNum°C"
            }
        })
    }

    override fun initData() {
        loadAd(findViewById<FrameLayout>(R.id.fl_container_complte))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_battery
    }
}
