/*
 * Runs a cooling screen. On open it logs an analytics event and animates the temperature view for
 * five seconds, from the held temperature to the held cooling level. After a full-screen ad it
 * opens the boost result screen, tagged 11, and closes. The back key is consumed. releaseResources
 * stores the cooling timestamp and posts a notifi event, and each pause posts a show event over
 * EventBus.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.RelativeLayout
import app.ad.util.loadFullAd
import app.charging.history.StatusBarHelper
import app.charging.history.SpUtils
import com.bumptech.glide.Glide
import com.app.ui.AnimatedNumberView
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import com.event.message.EventMessage
import com.umeng.analytics.MobclickAgent
import org.greenrobot.eventbus.EventBus
import app.battery.data.TemperatureHolder
import java.util.Date

class CoolingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_cooling

    override fun onBackPressed() {
        super.onBackPressed()
        countDownTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(EventMessage.getInstance("show"))
    }
    private val countDownTimer: CountDownTimer = object : CountDownTimer(3 * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        override fun onFinish() {
            if (isFinishing) {
                return
            }
        }
    }

    override fun releaseResources() {
        //保存降温时间
        val currentTime = Date().time
        // Saves the current epoch milliseconds under cooling_time, then posts notifi so
        // subscribers can react to the finished cooling.
        SpUtils.put("cooling_time", currentTime)
        //发送通知事件
        EventBus.getDefault().post(EventMessage.getInstance("notifi"))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returns true for every back key event, so the default back handling never sees the key
        // and it does not close the screen.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) true else super.dispatchKeyEvent(event)
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_dcjw")
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_cooling))
        findViewById<AnimatedNumberView>(R.id.ntv_tem).setDuration(5000)
        // Both values are passed as strings, and the view counts from the current temperature to
        // the cooling level, for example 42 down to 38, over the 5000 ms set above.
        findViewById<AnimatedNumberView>(R.id.ntv_tem).animateNumber("${TemperatureHolder.getInstance().temperature}", "${TemperatureHolder.getInstance().coolingLevel}")
        findViewById<AnimatedNumberView>(R.id.ntv_tem).setOnEndListener(object : AnimatedNumberView.OnEndListener {
            override fun onEnd() {
                // The animation can end while the activity is already closing, and opening an ad
                // and a new screen then would act on an activity that is going away.
                if (isFinishing) {
                    return
                }
                loadFullAd {
                    val intent = Intent(this@CoolingActivity, BoostResultActivity::class.java)
                    // The value 11 marks this entry point, while DeepCleanActivity sends 1 for the
                    // same target.
                    intent.putExtra("from_statu", 11)
                    startActivity(intent)
                    finish()
                }
            }
        })
    }
}
