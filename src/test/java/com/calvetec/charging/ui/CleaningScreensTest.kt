/*
 * Drives the power-saving, scan, clean-progress, countdown, waste-clean, result, cooling and
 * deep-clean screens on controlled time. Before each test RxJava's computation scheduler is
 * replaced with a TestScheduler, and it is reset after each test. advance moves Rx timers forward
 * and then drains the main looper, while idleFor moves the looper's own clock for handler delays
 * and animations. Tests check Settings.System values, SpUtils flags and timestamps, EventBus
 * messages and the intent each screen starts next.
 */
package com.calvetec.charging.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.battery.data.TemperatureHolder
import app.charging.history.SpUtils
import com.cq.battery.speedcharging.R
import com.event.message.EventMessage
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CleaningScreensTest {
    private val scheduler = TestScheduler()

    /**
     * Installed before any activity is built, so Rx timers created in onCreate run on the test
     * clock.
     */
    @Before
    fun useTestClock() = RxJavaPlugins.setComputationSchedulerHandler { scheduler }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun advance(ms: Long) {
        // Rx emissions due on the test clock fire first, then the work they post to the main
        // thread runs.
        scheduler.advanceTimeBy(ms, TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * EventBus subscriber that collects every EventMessage text posted while it is registered.
     */
    class Messages {
        val got = mutableListOf<String>()

        @Subscribe
        fun on(message: EventMessage) {
            got += message.message
        }
    }

    @Test
    fun powerSavingStepsWriteSettingsAndPrefsThenOpenMenu() {
        SpUtils.put("light_level", 3)
        listOf("screen_rotation", "synchro", "shock", "bluetooth").forEach { SpUtils.put(it, true) }
        val activity = Robolectric.buildActivity(PowerSavingActivity::class.java).setup().get()
        val resolver = activity.contentResolver
        // advance(0) fires the first step, which is due at once; it sets a 15 s screen-off
        // timeout.
        advance(0)
        assertEquals("调节息屏时间中…", text(activity, R.id.tv_content))
        assertEquals(15000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        // Back is ignored while the steps are running.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // Steps are 800 ms apart; the second sets brightness 63 and resets light_level to 0.
        advance(800)
        assertEquals(63, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS))
        assertEquals(0, SpUtils.getInt("light_level"))
        // Four more steps turn off rotation and clear all four stored toggles, ending on the
        // bluetooth step; the menu opens only one step later.
        advance(800 * 4)
        assertEquals("关闭蓝牙中…", text(activity, R.id.tv_content))
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        listOf("screen_rotation", "synchro", "shock", "bluetooth").forEach { assertFalse(SpUtils.getBoolean(it)) }
        assertNull(shadowOf(activity).nextStartedActivity)
        advance(800)
        assertEquals(MenuActivity::class.java.name, started(activity).component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun safeScanOpensBatteryStatus() {
        val activity = Robolectric.buildActivity(SafeScanActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.tv_jiance).performClick()
        assertEquals(BatteryStatusActivity::class.java.name, started(activity).component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cleanProgressRunsTheFourRowsThenStoresSpeedTimeAndOpensResult() {
        val activity = Robolectric.buildActivity(CleanProgressActivity::class.java).setup().get()
        fun shown(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
        activity.findViewById<View>(R.id.tv_yjjs).performClick()
        // Starting hides the start button and shows all four row spinners at once.
        assertFalse(shown(R.id.tv_yjjs))
        assertTrue(shown(R.id.progressbar_0) && shown(R.id.progressbar_3))
        // Rows finish at cumulative times: by 2400 ms the first is done, and by 6400 ms the third
        // is done but the fourth is not. At 7200 ms the fourth finishes, speed_time is stored and
        // the result opens with from_statu 3.
        advance(800 * 3)
        assertTrue(shown(R.id.iv_progress_complate_0) && !shown(R.id.progressbar_0))
        advance(800 * 5)
        assertTrue(shown(R.id.iv_progress_complate_2) && !shown(R.id.iv_progress_complate_3))
        advance(800)
        assertTrue(shown(R.id.iv_progress_complate_3) && !shown(R.id.progressbar_3))
        assertTrue(System.currentTimeMillis() - SpUtils.getLong("speed_time") < 60_000)
        val intent = started(activity)
        assertEquals(BoostResultActivity::class.java.name, intent.component!!.className)
        assertEquals(3, intent.getIntExtra("from_statu", 0))

        // This run is left before it finishes; once the activity is destroyed, nothing is started
        // even 7200 ms later.
        val left = Robolectric.buildActivity(CleanProgressActivity::class.java).setup()
        left.get().findViewById<View>(R.id.tv_yjjs).performClick()
        left.pause().stop().destroy()
        advance(800 * 9)
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun countdownOpensWasteCleanAfterFourSecondsButNotOncePaused() {
        val activity = Robolectric.buildActivity(CountdownActivity::class.java).setup().get()
        // The countdown sets these three flags when it is created.
        listOf("isFirst", "isFirst1", "isFirst3").forEach { assertTrue(SpUtils.getBoolean(it)) }
        // Nothing is launched at 3000 ms, and the waste-clean screen opens at 4000 ms.
        advance(3000)
        assertNull(shadowOf(activity).nextStartedActivity)
        advance(1000)
        assertEquals(WasteCleanActivity::class.java.name, started(activity).component!!.className)
        assertTrue(activity.isFinishing)

        // A countdown paused right after setup launches nothing, even after 5000 ms.
        val paused = Robolectric.buildActivity(CountdownActivity::class.java).setup().pause().get()
        advance(5000)
        assertNull(shadowOf(paused).nextStartedActivity)
    }

    @Test
    fun wasteCleanSetsItsFlags() {
        Robolectric.buildActivity(WasteCleanActivity::class.java).setup()
        listOf("isFirst", "isFirst1", "isFirst3").forEach { assertTrue(SpUtils.getBoolean(it)) }
    }

    @Test
    fun boostResultTitlesAndTheCoolingTipCountdown() {
        // Each from_statu value maps to its own title.
        val titles = mapOf(1 to "手机优化完成", 2 to "清理垃圾完成", 5 to "微信专清完成", 11 to "手机降温完成", 3 to "优化完成")
        for ((from, title) in titles) {
            val intent = Intent().putExtra("from_statu", from)
            val activity = Robolectric.buildActivity(BoostResultActivity::class.java, intent).setup().get()
            assertEquals(title, text(activity, R.id.tv_common_title))
            // For 11 the tip counts down once per second from 60, so after 11 s it reads 49s.
            if (from == 11) {
                        idleFor(11)
                assertEquals("49s后达到最佳效果", text(activity, R.id.tv_tip))
            }
        }
    }

    @Test
    fun coolingAnimatesToTheCoolingLevelOpensResultAndSavesCoolingTimeOnClose() {
        // Starting at 38.0, the screen settles the shown temperature at 35.0 within 5 s and then
        // opens the result with from_statu 11.
        TemperatureHolder.getInstance().setTemperature(38.0)
        val messages = Messages().also { EventBus.getDefault().register(it) }
        val controller = Robolectric.buildActivity(CoolingActivity::class.java).setup()
        val activity = controller.get()
        idleFor(5)
        assertEquals("35.0", text(activity, R.id.ntv_tem))
        val intent = started(activity)
        assertEquals(BoostResultActivity::class.java.name, intent.component!!.className)
        assertEquals(11, intent.getIntExtra("from_statu", 0))
        // cooling_time stays 0 until the screen is destroyed; destroying it stores the current
        // time and posts a notifi message.
        assertEquals(0L, SpUtils.getLong("cooling_time"))
        controller.pause().stop().destroy()
        EventBus.getDefault().unregister(messages)
        assertTrue(System.currentTimeMillis() - SpUtils.getLong("cooling_time") < 60_000)
        assertTrue("notifi" in messages.got)
    }

    @Test
    fun deepCleanGoesStraightToResultWithinFiveMinutesElseCountsTheLoweredValueDown() {
        // A deep scan one minute ago falls inside five minutes, so the screen goes straight to the
        // result with from_statu 1.
        SpUtils.put("deepscan_time", System.currentTimeMillis() - 60_000)
        val recent = Robolectric.buildActivity(DeepCleanActivity::class.java).setup().get()
        assertEquals(1, started(recent).getIntExtra("from_statu", 0))

        SpUtils.put("deepscan_time", 0L)
        // With no recent scan, building the screen lowers the held temperature from 3.5 to a value
        // between 3.4 and 3.1. It then counts the shown value down to 0.0GB within 4 s and opens
        // the result.
        TemperatureHolder.getInstance().setTemperature(3.5)
        val controller = Robolectric.buildActivity(DeepCleanActivity::class.java).setup()
        val lowered = TemperatureHolder.getInstance().temperature
        assertTrue(lowered in listOf(3.4, 3.3, 3.2, 3.1))
        idleFor(4)
        assertEquals("0.0GB", text(controller.get(), R.id.natv))
        assertEquals(1, started(controller.get()).getIntExtra("from_statu", 0))
        // Destroying the screen stores a fresh deepscan_time.
        controller.pause().stop().destroy()
        assertTrue(System.currentTimeMillis() - SpUtils.getLong("deepscan_time") < 60_000)
    }
}
