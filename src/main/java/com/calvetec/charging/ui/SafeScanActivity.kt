/*
 * Shows the safety-scan entry screen. It fits the top bar, sets both first-run flags to true,
 * loads an ad into its container and lets the back icon close the screen. Tapping the scan text
 * shows a full-screen ad, then replaces this screen with the battery status screen.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.charging.history.ClickBinder
import app.charging.history.StatusBarHelper
import app.charging.history.SpUtils
import app.ad.util.loadAd
import app.ad.util.loadFullAd
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity

class SafeScanActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_safescan
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<ConstraintLayout>(R.id.rl_top))
        StatusBarHelper.setLightMode(this, false)

        // Both flags are set to true on every open, not only the first.
        SpUtils.put("isFirst1", true)
        SpUtils.put("isFirst", true)
        loadAd(findViewById<FrameLayout>(R.id.fl_a_conta))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // The next screen opens inside the ad callback, and finish() then drops this screen from
        // the back stack.
        ClickBinder.bind(findViewById<TextView>(R.id.tv_jiance), object : ClickBinder.OnClickListener {
            override fun onClick() {
                loadFullAd {
                    val intent = Intent(this@SafeScanActivity, BatteryStatusActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        })
    }

    override fun releaseResources() {

    }
}
