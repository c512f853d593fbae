/*
 * Shows the finish screen after an optimisation action. initView reads the integer extra
 * "from_statu" to pick the title text. For mode 11 it also sets a cooling message and starts a
 * countdown that rewrites the tip every second. The back icon closes the screen, a banner ad is
 * loaded into fl_g_a, and onDestroy cancels the countdown kept in countDownTimer.
 */
package com.calvetec.charging.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.util.loadAd
import app.charging.history.StatusBarHelper
import com.calvetec.charging.base.BaseActivity
import com.cq.battery.speedcharging.R

class BoostResultActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_boost_result
    }

    override fun initData() {

    }

    /**
     * Only set in mode 11 and stays null otherwise, which is why onDestroy cancels it with a safe
     * call.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun initView(savedInstanceState: Bundle?) {

        var rl_com_title = findViewById<RelativeLayout>(R.id.rl_com_title)

        StatusBarHelper.fitTitleBar(this, rl_com_title)
        StatusBarHelper.setLightMode(this, false)

        // Defaults to 1 when the extra is absent. Values not listed below, such as the 3 sent by
        // CleanProgressActivity, change nothing and leave the layout's own texts in place.
        var from_statu = intent.getIntExtra("from_statu", 1)
        when (from_statu) {

            1 -> {
                var tv_common_title = findViewById<TextView>(R.id.tv_common_title)
                tv_common_title.text = "手机优化完成"
            }

            2 -> {
                var tv_common_title = findViewById<TextView>(R.id.tv_common_title)
                tv_common_title.text = "清理垃圾完成"
            }

            5 -> {
                var tv_common_title = findViewById<TextView>(R.id.tv_common_title)
                tv_common_title.text = "微信专清完成"
            }

            11 -> {
                var tv_common_title = findViewById<TextView>(R.id.tv_common_title)
                tv_common_title.text = "手机降温完成"


                var tv_content = findViewById<TextView>(R.id.tv_content)
                tv_content.text = "已完成降温"

                var tv_tip = findViewById<TextView>(R.id.tv_tip)
                tv_tip.text = "60s后达到最佳效果"



                // Runs for 61 s with one tick per second. Each tick shows the whole seconds left
                // by integer division, so 59,800 ms left shows as 59s.
                countDownTimer = object : CountDownTimer(61000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {

                        var tv_tip = findViewById<TextView>(R.id.tv_tip)
                        tv_tip.text = "${millisUntilFinished / 1000}s后达到最佳效果"

                    }

                    // Nothing happens at the end, so the tip keeps the text from the last tick.
                    override fun onFinish() {
                    }
                }.start()
            }
        }

        findViewById<ImageView>(R.id.iv_com_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })

        var fl_g_a = findViewById<FrameLayout>(R.id.fl_g_a)
        loadAd(fl_g_a)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from writing into this screen's views once it is destroyed.
        countDownTimer?.cancel()
    }
}
