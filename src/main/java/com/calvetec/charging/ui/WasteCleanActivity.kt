/*
 * Shows a cleaning screen with a title bar fitted to the status bar, a back arrow, and an ad
 * loaded into a frame layout. Each time the view is initialized it also stores true under three
 * SpUtils flags.
 */
package com.calvetec.charging.ui

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import app.ad.util.loadAd
import app.charging.history.StatusBarHelper
import app.charging.history.SpUtils
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity

class WasteCleanActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_waste_clean

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById(R.id.rl_waste))
        StatusBarHelper.setLightMode(this, false)

        SpUtils.put("isFirst",true)
        SpUtils.put("isFirst1",true)
        SpUtils.put("isFirst3",true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        loadAd(findViewById<FrameLayout>(R.id.fl_g_a))
    }

}
