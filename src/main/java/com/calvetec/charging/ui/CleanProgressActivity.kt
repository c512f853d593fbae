/*
 * Runs a timed four-row cleaning progress screen. Tapping the start text shows a full-screen ad
 * through loadFullAd, and its callback starts an Rx interval that ticks on the main thread and
 * swaps each row's spinner for a done icon. When the interval completes, it stores the time under
 * "speed_time", sets the "isFirst" flags, opens BoostResultActivity and closes itself. The
 * Disposable in progress links that sequence to releaseResources. A banner ad is loaded into
 * fl_g_a at setup.
 */
package com.calvetec.charging.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ad.util.loadAd
import app.ad.util.loadFullAd
import app.charging.history.ClickBinder
import app.charging.history.StatusBarHelper
import app.charging.history.saveValue
import com.calvetec.charging.base.BaseActivity
import com.cq.battery.speedcharging.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.internals.AnkoInternals

class CleanProgressActivity : BaseActivity() {
    // The running sequence, disposed when the screen is destroyed.
    private var progress: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_progress_clean
    }

    override fun initData() {

    }

    /**
     * Puts all four rows back into their running state (check icons hidden, spinners shown) before
     * subscribing, so every row starts unfinished. The new Disposable replaces the one stored in
     * progress.
     */
    fun startProgressAnimation() {
        findViewById<ImageView>(R.id.iv_progress_complate_0).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE

        findViewById<ProgressBar>(R.id.progressbar_0).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE
        // 每 800ms 推进一次，共 9 次；第 2、4、6 次完成前三项，结束时完成最后一项
        progress = Observable.intervalRange(0, 9, 800, 800, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long> {
                override fun accept(aLong: Long?) {
                    // Value k arrives (k+1)×800 ms after subscribing, so rows 0, 1 and 2 finish at
                    // 2,400, 4,000 and 5,600 ms. The values 0, 1, 3, 5, 7 and 8 change nothing
                    // here.
                    if (aLong != null && aLong == 2L) {
                        findViewById<ImageView>(R.id.iv_progress_complate_0).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_0).visibility = View.GONE
                    } else if (aLong != null && aLong == 4L) {
                        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                    } else if (aLong != null && aLong == 6L) {
                        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility =
                            View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                    }
                }
            }).doOnComplete(object : Action {
                // Runs after value 8 at 7,200 ms. It finishes the last row, stores the current
                // time under "speed_time" and moves on to the result screen.
                override fun run() {
                    findViewById<ImageView>(R.id.iv_progress_complate_3).visibility =
                        View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
                    "speed_time".saveValue(System.currentTimeMillis())
                    launchResultPage()
                }
            })
            .subscribe()
    }

    /**
     * 跳转逻辑
     */
    private fun launchResultPage() {
        "isFirst".saveValue(true)
        "isFirst1".saveValue(true)
        // Passes mode 3, which BoostResultActivity's title switch does not list. The finish call
        // then removes this screen, so going back skips it.
        AnkoInternals.internalStartActivity(this, BoostResultActivity::class.java, arrayOf(Pair("from_statu", 3)))
        finish()
    }

    override fun onPause() {
        super.onPause()

    }

    override fun releaseResources() {
        // Disposing ends the interval, so neither the remaining row updates nor the completion
        // step with its navigation runs afterwards.
        progress?.dispose()
    }

    override fun initView(savedInstanceState: Bundle?) {
        var rl_waste = findViewById<RelativeLayout>(R.id.rl_waste)
        StatusBarHelper.fitTitleBar(this, rl_waste)
        StatusBarHelper.setLightMode(this, false)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                "isFirst".saveValue(true)
                "isFirst1".saveValue(true)
                finish()
            }
        })

        ClickBinder.bind(findViewById<TextView>(R.id.tv_yjjs), object : ClickBinder.OnClickListener {
            override fun onClick() {
                // The progress starts only inside the full-screen ad's callback. The start text is
                // then hidden, so it cannot be tapped again.
                loadFullAd {

                    startProgressAnimation()
                    findViewById<TextView>(R.id.tv_yjjs).visibility = View.GONE
                }
            }
        })
        var fl_g_a = findViewById<FrameLayout>(R.id.fl_g_a)
        loadAd(fl_g_a)
    }

}
