/*
 * Shows a brief waiting screen, then opens WasteCleanActivity and closes itself once an Rx timer
 * completes. On entry it stores three boolean flags as true. The timer's Disposable is shared by
 * onPause, onBackPressed and navigateAway. Leaving or pausing before completion cancels the
 * navigation, and nothing here restarts the timer.
 */
package com.calvetec.charging.ui

import android.os.Bundle
import app.ad.util.loadAd
import app.charging.history.ClickBinder
import app.charging.history.SpUtils
import app.charging.history.StatusBarHelper
import com.cq.battery.speedcharging.R
import com.calvetec.charging.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class CountdownActivity : BaseActivity() {

    /**
     * Held so back, pause and navigation can all cancel the same timer.
     */
    private var timerDisposable: Disposable? = null
    private var isExiting = false

    override fun getLayoutId() =R.layout.activity_waste_clean

    override fun onBackPressed() {
        // Disposing before super stops doOnComplete from opening WasteCleanActivity after the user
        // has left.
        if (isExiting.not()) {
            timerDisposable?.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        timerDisposable?.dispose()
    }

    override fun initListeners() {
    }

    override fun initView(savedInstanceState: Bundle?) {

        StatusBarHelper.fitTitleBar(this,findViewById(R.id.rl_waste))
        StatusBarHelper.setLightMode(this,false)

        SpUtils.put("isFirst",true)
        SpUtils.put("isFirst1",true)
        SpUtils.put("isFirst3",true)

        // A tap on the root layout goes through onBackPressed, so it gets the same
        // cancel-then-close behaviour.
        ClickBinder.bind(findViewById(R.id.rl_waste),object : ClickBinder.OnClickListener{
            override fun onClick() {
                onBackPressed()
            }
        })

        startCountdown()

        loadAd(findViewById(R.id.fl_g_a))

    }

    private fun startCountdown() {
        // intervalRange(0, 4, 1, 1, SECONDS) emits 0 to 3 at one, two, three and four seconds,
        // then completes. observeOn moves navigateAway onto the main thread.
        timerDisposable = Observable.intervalRange(0, 3+1, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
            }
            .doOnComplete {
                navigateAway()
            }
            .subscribe()
    }

    private fun navigateAway() {
        startActivity<WasteCleanActivity>()
        isExiting = false
        timerDisposable?.dispose()
        // Finishing removes this screen, so back from WasteCleanActivity does not return here.
        finish()
    }
}
