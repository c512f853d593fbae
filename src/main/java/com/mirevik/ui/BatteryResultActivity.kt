/*
 * Shows the result screen opened from BatteryOptimizeActivity. It fits the top bar under the
 * status bar, calls StatusBarHelper.setLightMode with false, sets the title, and makes the back
 * icon close the screen.
 */
package com.mirevik.ui

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.charging.history.StatusBarHelper
import com.calvetec.charging.base.BaseActivity
import com.cq.battery.speedcharging.R

class BatteryResultActivity : BaseActivity() {

    override fun getLayoutId(): Int = 2131492896

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightMode(this, false)
        findViewById<TextView>(R.id.tv_title).text = "耗电优化"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }
}
