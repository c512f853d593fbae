/*
 * Drives the launcher screen end to end under Robolectric. Each test sends a battery broadcast,
 * starts a BackendStub server with the default data, builds MainActivity and waits for the home
 * fragment's update data before asserting. Screens opened by buttons or plug events are read back
 * from the activity shadow's queue of started intents, one entry per call. The server started by
 * launch is kept in a field so the @After method can shut it down.
 */
package com.cq.battery.speedcharging

import android.os.BatteryManager
import android.view.View
import android.widget.TextView
import app.charging.history.SpUtils
import app.ui.dialog.UpdateDialog
import app.web.ui.browser.WebPageActivity
import backend.stub.BackendStub
import backend.stub.DEFAULT_DATA
import backend.stub.shutDown
import backend.stub.startBackend
import backend.stub.waitFor
import com.calvetec.charging.ui.BatteryHomeFragment
import com.calvetec.charging.ui.BoostResultActivity
import com.calvetec.charging.ui.ChargingActivity2
import com.calvetec.charging.ui.CountdownActivity
import com.cq.battery.speedcharging.wish.WishHomeActivity
import com.mirevik.ui.BatteryOptimizeActivity
import com.mirevik.ui.CoolScanActivity
import com.ralvilio.feedback.sendBattery
import com.valtatix.zzzxkska.list.CookbookActivity
import com.valtatix.zzzxkska.nbjfks.DiaryActivity
import com.valtatix.zzzxkska.privacy.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private var backend: BackendStub? = null

    @After
    fun stop() {
        backend?.shutDown()
    }

    /** Starts the launcher as the system does, with the stand-in serving [version] as the newest. */
    private fun launch(version: String = "1.0.0"): MainActivity {
        // Only the quoted string "1.0.1" in the data file is replaced, so launch("1.0.1") serves
        // the file unchanged and the default serves "1.0.0", which the update test expects to open
        // no dialog.
        backend = startBackend(File(DEFAULT_DATA).readText().replace("\"1.0.1\"", "\"$version\""))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() fails the test unless exactly one fragment is attached, and the cast fails
        // unless that fragment is the BatteryHomeFragment.
        val fragment = activity.supportFragmentManager.fragments.single() as BatteryHomeFragment
        // Returning before the main update has a value would let tests assert before the backend
        // reply has been handled.
        waitFor { fragment.viewModel.getMainUpdate().value != null }
        return activity
    }

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsThePercentAndTheTimeLeftFromTheBatteryBroadcast() {
        // The broadcast is sticky, so sending it before launch still lets the screen read 83 once
        // it listens for battery changes.
        sendBattery(83, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        val activity = launch()
        assertEquals("83", activity.text(R.id.tv_electricity_top))
        assertEquals("2小时50分钟", activity.text(R.id.tv_available_time))
        sendBattery(100, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        waitFor { activity.text(R.id.tv_available_time) == "已充满" }
        assertEquals("100", activity.text(R.id.tv_electricity_top))
    }

    @Test
    fun pluggingTheChargerInOpensTheChargingScreenOncePerConnection() {
        // Leaving out plugged means 0, an unplugged battery. The launch must start nothing. Each
        // plug-in after an unplugged reading must start ChargingActivity2 once, and a level change
        // on the same connection starts nothing.
        sendBattery(50)
        val activity = launch()
        assertNull(shadowOf(activity).nextStartedActivity)
        sendBattery(50, plugged = BatteryManager.BATTERY_PLUGGED_USB)
        waitFor { true }
        assertEquals(ChargingActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        sendBattery(55, plugged = BatteryManager.BATTERY_PLUGGED_USB)
        waitFor { true }
        assertNull(shadowOf(activity).nextStartedActivity)
        sendBattery(55)
        sendBattery(55, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        waitFor { true }
        assertEquals(ChargingActivity2::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachButtonOpensItsScreen() {
        sendBattery(60)
        val activity = launch()
        // Each nextStartedActivity call removes the intent it returns, so every check sees only
        // the screen its own click started.
        fun opened(id: Int) = activity.findViewById<View>(id).performClick().let { shadowOf(activity).nextStartedActivity }
        for ((id, screen) in listOf(
            R.id.iv_home_set to SettingsActivity::class.java,
            R.id.iv_phone_cool to CoolScanActivity::class.java,
            R.id.iv_diary to DiaryActivity::class.java,
            R.id.ll_home_hdjc to BatteryOptimizeActivity::class.java,
            R.id.ll_home_dcxf to CountdownActivity::class.java,
            R.id.iv_cookbook to CookbookActivity::class.java,
            R.id.iv_wish to WishHomeActivity::class.java,
            R.id.tv_home_bah to WebPageActivity::class.java,
        )) {
            assertEquals(screen.name, opened(id).component!!.className)
        }
        // A cooling time one minute old makes the cool button open BoostResultActivity with
        // from_statu 11 instead of the scan.
        SpUtils.put("cooling_time", System.currentTimeMillis() - 60_000)
        val cooled = opened(R.id.iv_phone_cool)
        assertEquals(BoostResultActivity::class.java.name, cooled.component!!.className)
        assertEquals(11, cooled.getIntExtra("from_statu", 0))
    }

    @Test
    fun aNewerVersionOnTheServerOpensTheUpdateDialogAndTheSameVersionNothing() {
        launch("1.0.0")
        assertNull(ShadowDialog.getLatestDialog())
        // The first server is shut down here because launch overwrites the field, and the @After
        // method only stops the server the field holds.
        stop()
        launch("1.0.1")
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is UpdateDialog && dialog.isShowing)
    }
}
