/*
 * Runs a timed two-stage optimise screen. On entry it either jumps to BatteryResultActivity, when
 * the stored start_detection_time is under 15 minutes old, or stores a new time and starts a
 * three-second countdown. The first countdown finish hides the Lottie animation, shows the app
 * list, loads up to 24 non-system app icons and restarts the same timer. The second finish finds
 * the animation already gone, so it shows a full-screen ad and then opens the result screen. The
 * shared timer is cancelled in onDestroy.
 */
package com.mirevik.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.ad.util.loadFullAd
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import com.airbnb.lottie.LottieAnimationView
import com.calvetec.charging.base.BaseActivity
import com.app.ui.AnimatedNumberView
import com.cq.battery.speedcharging.R
import com.ui.adapter.DrawableImageAdapter
import java.util.Date

class BatteryOptimizeActivity : BaseActivity() {

    /**
     * Filled only by loadInstalledAppIcons; its final size becomes both the counter's target and
     * its "/n" suffix.
     */
    var iconList: MutableList<Drawable> = mutableListOf()

    val adapter : DrawableImageAdapter by lazy {
        DrawableImageAdapter(this)
    }

    override fun getLayoutId(): Int = 2131492897

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    fun loadInstalledAppIcons() {
        val rv = findViewById<RecyclerView>(R.id.ry_app)
        rv.adapter = adapter
        adapter.setNewInstance(iconList)
        for (packageInfo in packageManager.getInstalledPackages(0)) {
            val appInfo = packageInfo.applicationInfo
            // Packages with FLAG_SYSTEM set are skipped, so only user-installed apps contribute
            // icons.
            val isSystemApp = (appInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0
            if (isSystemApp) continue
                var ic = appInfo.loadIcon(packageManager)
                // The cap is checked before each add, so the list stops at 24; with 30 user apps,
                // the 25th one breaks the loop.
                if (iconList.size == 24) break
                iconList.add(ic)
                adapter.notifyDataSetChanged()

        }
        findViewById<AnimatedNumberView>(R.id.nat_progress).duration = 2000
        findViewById<AnimatedNumberView>(R.id.nat_progress).animateNumber("0", "${iconList.size}")
        findViewById<AnimatedNumberView>(R.id.nat_progress).postfixString = "/${iconList.size}"
        // Cancelling before starting restarts the countdown from three seconds, and this finish
        // takes the ad branch because the animation is already hidden.
        timer.cancel()
        timer.start()
    }
    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst1",true)
        SpUtils.put("isFirst",true)
        // A scan within the last 15 minutes goes straight to the result screen
        if ((Date().time - SpUtils.getLong("start_detection_time")) < 15 * 60 * 1000) {
            startActivity(Intent(this, BatteryResultActivity::class.java).putExtra("type", 0))
            finish()
        } else {
            StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_battery))
            SpUtils.put("start_detection_time", Date().time)
            timer.start()
        }
        // This runs on both branches, including right after finish() in the recent-scan case.
        findViewById<AnimatedNumberView>(R.id.nat_progress).duration = 2000
        findViewById<AnimatedNumberView>(R.id.nat_progress).animateNumber("0", "100")
        findViewById<AnimatedNumberView>(R.id.nat_progress).postfixString = "%"
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    /**
     * Counts 3000 ms in 1000 ms ticks; onTick is empty, so all the work happens in onFinish.
     */
    private val timer = object : CountDownTimer(3000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            // Once the activity is finishing, nothing more is shown or started.
            if (isFinishing) {
                return
            }
            // The animation's visibility marks the stage: visible means first finish, gone means
            // second.
            if (findViewById<LottieAnimationView>(R.id.law).isVisible) {
                findViewById<LottieAnimationView>(R.id.law).visibility = View.GONE
                findViewById<RecyclerView>(R.id.ry_app).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_available_time).text = "正在关闭耗电应用..."
                loadInstalledAppIcons()
            } else {
                (this@BatteryOptimizeActivity).loadFullAd {
                    startActivity(Intent(this@BatteryOptimizeActivity, BatteryResultActivity::class.java).putExtra("type", 1))
                    finish()
                }
            }
        }
    }
}
