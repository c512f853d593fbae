/*
 * Runs a timed sequence that rewrites several system display settings, stores matching flags in
 * SpUtils, and then moves to the menu screen behind a full-screen ad. initView starts an RxJava
 * interval whose ticks drive a when block on the main thread, one step per tick. Back presses are
 * swallowed so the sequence cannot be left partway. Only the first three steps change system
 * settings; the later ones only store flags.
 */
package com.calvetec.charging.ui

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.widget.TextView
import app.ad.util.loadFullAd
import app.charging.history.SpUtils
import com.cq.battery.speedcharging.R
import com.gyf.immersionbar.ImmersionBar
import com.calvetec.charging.base.BaseActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class PowerSavingActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_power_saving

    override fun initData() {}

    /**
     * Consumes every back-key event, both press and release, so the activity stays open until
     * goToMenu finishes it.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        SpUtils.put("isFirst1",true)

        // Seven ticks, 800 ms apart: one settings step per tick, then move on to the menu
        Observable.intervalRange(0,7,0,800,TimeUnit.MILLISECONDS)
            .hide()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(object : Consumer<Long> {
                // Ticks arrive as 0 through 6. intervalRange(0,7,0,800) emits the first at once
                // and the last at 6 × 800 = 4800 ms. observeOn delivers each tick on the main
                // thread, which the findViewById and setText calls need.
                override fun accept(l: Long?) {
                    Log.e("123:","=="+l)
                    when(l){
                        0L->{
                            findViewById<TextView>(R.id.tv_content).setText("调节息屏时间中…")
                            // 10 * 1000 + 5000 = 15000 ms, a 15 second screen-off timeout. On
                            // recent Android versions putInt throws a SecurityException unless the
                            // app holds write-settings permission.
                            Settings.System.putInt(
                                contentResolver,
                                Settings.System.SCREEN_OFF_TIMEOUT,
                                10 * 1000 + 5000
                            )
                        }
                        1L->{
                            findViewById<TextView>(R.id.tv_content).setText("调节亮度模式中…")
                            // Manual mode is set first so the fixed brightness below is not
                            // overridden by automatic brightness.
                            Settings.System.putInt(
                                contentResolver,
                                Settings.System.SCREEN_BRIGHTNESS_MODE,
                                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL
                            )
                            // 255 * 0.25f = 63.75, which toInt truncates to 63 on the 0 to 255
                            // brightness scale.
                            Settings.System.putInt(
                                contentResolver, Settings.System.SCREEN_BRIGHTNESS, (255 * 0.25f).toInt()
                            )

                            SpUtils.put("light_level", 0)
                        }
                        2L->{
                            findViewById<TextView>(R.id.tv_content).setText("关闭屏幕旋转中…")
                            Settings.System.putInt(
                                contentResolver,
                                Settings.System.ACCELEROMETER_ROTATION,
                                0
                            )
                            SpUtils.put("screen_rotation", false)
                        }
                        3L->{
                            // From this step on, each tick only stores a false flag under its key;
                            // no system setting is changed.
                            findViewById<TextView>(R.id.tv_content).setText("关闭自动同步中…")
                            SpUtils.put("synchro", false)
                        }
                        4L->{
                            findViewById<TextView>(R.id.tv_content).setText("关闭触控震动中…")
                            SpUtils.put("shock", false)
                        }
                        5L->{
                            findViewById<TextView>(R.id.tv_content).setText("关闭蓝牙中…")
                            SpUtils.put("bluetooth", false)
                        }
                        6L->{
                            // The final tick, at 4800 ms, leaves for the menu.
                            goToMenu()
                        }
                    }
                }
            })
            .subscribe()
    }

    fun goToMenu() {
        // Guards against starting the menu again when the activity is already finishing.
        if (isFinishing) return
        // The menu opens and this screen closes only inside the ad callback, so the back-key block
        // stays in force until that callback runs.
        loadFullAd {
            startActivity(Intent(this, MenuActivity::class.java))
            finish()
        }
    }

    /**
     * Empty override; back is already consumed in dispatchKeyEvent, so this acts as a second
     * barrier.
     */
    override fun onBackPressed() {
        // 禁止返回键
    }
}
