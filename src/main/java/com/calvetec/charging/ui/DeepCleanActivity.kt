/*
 * Shows a deep-clean scan. Unless a scan ran in the last five minutes, it lowers the shared
 * temperature slightly and animates that value down to 0 with a GB suffix over three seconds.
 * After a full-screen ad it then opens the boost result screen, tagged 1. A recent scan skips
 * straight to that result screen. releaseResources stores the scan time that drives the
 * five-minute check.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import app.ad.util.loadFullAd
import app.charging.history.SpUtils
import app.charging.history.roundTo
import com.app.ui.AnimatedNumberView
import com.cq.battery.speedcharging.R
import com.gyf.immersionbar.ImmersionBar
import com.calvetec.charging.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import app.battery.data.TemperatureHolder
import java.util.Date
import java.util.Random

class DeepCleanActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_deepclear

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_deepclear")
        val currentTime = Date().time
        val lastScanTime = SpUtils.getLong("deepscan_time")
        // The limit 5*60*1000 is 300000 ms, so a scan saved 120000 ms ago gives 120000 < 300000
        // and redirects.
        if (currentTime - lastScanTime < 5*60*1000) {
            //5分钟内已扫描过，直接跳转结果页
            val intent = Intent(this@DeepCleanActivity, BoostResultActivity::class.java)
            intent.putExtra("from_statu", 1)
            startActivity(intent)
            // There is no return after finish(), and the isFinishing guard below is what skips the
            // scan animation in this case.
            finish()
        }
        findViewById<AnimatedNumberView>(R.id.natv).setDuration(3000)
        if (!isFinishing) {
            // nextInt(4) yields 0 to 3, so between 0.1 and 0.4 is subtracted. For example, 36.5
            // with nextInt 2 gives 36.5 - 0.3 = 36.2, rounded to one decimal.
            val newValue = roundTo(TemperatureHolder.getInstance().temperature - (1 + Random().nextInt(4)) * 0.1, 1)
            // Writing the value back means later readers of TemperatureHolder see the lowered
            // temperature, and each scan lowers it again.
            TemperatureHolder.getInstance().setTemperature(newValue)
            findViewById<AnimatedNumberView>(R.id.natv).animateNumber("${TemperatureHolder.getInstance().temperature}", "0")
            findViewById<AnimatedNumberView>(R.id.natv).setPostfixString("GB")
            findViewById<AnimatedNumberView>(R.id.natv).setOnEndListener(object : AnimatedNumberView.OnEndListener {
                override fun onEnd() {
                    if (isFinishing) {
                        return
                    }
                    loadFullAd {
                        val intent = Intent(this@DeepCleanActivity, BoostResultActivity::class.java)
                        intent.putExtra("from_statu", 1)
                        startActivity(intent)
                        finish()
                    }

                }
            })
        }
    }

    override fun releaseResources() {
        //保存扫描时间
        val currentTime = Date().time
        // This value is read by initView's five-minute check on the next launch.
        SpUtils.put("deepscan_time", currentTime)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Consumes the back key so it does not close the scan.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(event)
    }
}
