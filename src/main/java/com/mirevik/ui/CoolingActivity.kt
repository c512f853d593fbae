/*
 * Shows the phone temperature as a number, a sentence and a circular gauge, and styles the screen
 * by how long ago the last cooling time was saved. initView sets up the title bar, back button and
 * cooling button, then draws the temperature and the styling. onResume redraws only the
 * temperature. onActivityResult redraws only the styling, after the scan returns. Readings come
 * from the shared TemperatureHolder instance, and the last cooling time comes from SpUtils under
 * "cooling_time".
 */
package com.mirevik.ui

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.util.loadAd
import app.ad.util.loadInterstitialAd
import app.battery.data.TemperatureHolder
import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import java.util.Date

class CoolingActivity : BaseActivity() {

    override fun initData() {
        // 加载横幅广告
        loadAd(findViewById<FrameLayout>(R.id.fy_cooling))

    }



    /**
     * 刷新温度显示
     */
    fun updateTemperatureText() {
        // toInt drops the fraction, so a reading of 42.7 shows as 42.
        findViewById<TextView>(R.id.tv_temp_one).setText("${TemperatureHolder.getInstance().getTemperature().toInt()}")
        val tvOne = findViewById<CircleProgressView>(R.id.circle_progress)
        // The gauge value is twice the raw reading, so 42.7 gives 85.4 and animates there, while
        // the text above shows 42.
        tvOne.setProgress(TemperatureHolder.getInstance().getTemperature().toFloat() * 2, true)
        val tvTwo = findViewById<TextView>(R.id.tv_tem_tip)
        tvTwo.setText("当前手机温度${TemperatureHolder.getInstance().getTemperature().toInt() }°，降温可缓解手机发热")
    }

    /**
     * 根据上次降温时间刷新显示状态
     */
    fun refreshCoolingState() {
        // "cooling_time" is saved when the cooling screen closes. A missing value makes this the
        // full epoch time, which is always past 30 minutes, so the not-yet-cooled styling shows.
        val passed = Date().time - SpUtils.getLong("cooling_time")
        // Thirty minutes is 1,800,000 ms, and a gap of exactly that much already counts as elapsed
        // and picks the first styling.
        if (passed >= 30 * 60 * 1000L) { // 距上次降温已超过30分钟
            findViewById<CircleProgressView>(R.id.circle_progress).setBackgroundCircleColor(resources.getColor(R.color.CCCCCC))
            findViewById<CircleProgressView>(R.id.circle_progress).setProgressColor(resources.getColor(R.color.FF5656))
            findViewById<ImageView>(R.id.iv_tem).setImageResource(R.mipmap.common_ym_tem)
            findViewById<TextView>(R.id.tv_temp_one).setTextColor(resources.getColor(R.color.FF5656))
            findViewById<TextView>(R.id.tv_temp_c).setTextColor(resources.getColor(R.color.FF5656))
            findViewById<TextView>(R.id.tv_to_cooling).setBackgroundResource(R.drawable.common_ym_ollo_s)
        } else{
            // This branch covers gaps under 30 minutes, and a negative gap from a saved time ahead
            // of the clock also lands here.
            findViewById<CircleProgressView>(R.id.circle_progress).setBackgroundCircleColor(resources.getColor(R.color.CBD3FF))
            findViewById<CircleProgressView>(R.id.circle_progress).setProgressColor(resources.getColor(R.color.FF9544))
            findViewById<ImageView>(R.id.iv_tem).setImageResource(R.mipmap.common_ym_tem_r)
            findViewById<TextView>(R.id.tv_temp_one).setTextColor(resources.getColor(R.color.FF9544))
            findViewById<TextView>(R.id.tv_temp_c).setTextColor(resources.getColor(R.color.FF9544))
            findViewById<TextView>(R.id.tv_to_cooling).setBackgroundResource(R.drawable.common_ym_ollo)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.cool_activity_cooling_page
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // Only request 300 from the cooling button, returning result 301, restyles the screen. A
        // cancelled or other result leaves the styling as it was.
        if(requestCode == 300 &&resultCode == 301){
            refreshCoolingState()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        val topBarView = findViewById<RelativeLayout>(R.id.rl_cool_top)
        StatusBarHelper.fitTitleBar(this, topBarView)
        SpUtils.put("isFirst1",true)
        SpUtils.put("isFirst",true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }
        // 立即展示温度变化
        updateTemperatureText()
        // 点击降温
        ClickBinder.bind(findViewById<TextView>(R.id.tv_to_cooling), object : ClickBinder.OnClickListener{
            override fun onClick() {
                loadInterstitialAd {
                    // The scan opens only when loadInterstitialAd runs this block. Its request
                    // code 300 must match the check in onActivityResult.
                    startActivityForResult(Intent(this@CoolingActivity,CoolScanActivity::class.java),300 )
                }
            }
        })
        refreshCoolingState()
    }

    override fun onResume() {
        super.onResume()
        // This redraws the reading each time the screen comes back to the foreground, including
        // after the scan. The styling is not redrawn here.
        updateTemperatureText()
    }
}
