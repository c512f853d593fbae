/*
 * Exercises the charging, battery-info, battery-status and menu screens under Robolectric. Each
 * test feeds a battery broadcast through sendBattery, before or after building an activity. It
 * then reads TextViews, view state, preferences stored through SpUtils and the charge history kept
 * by DateUtils. A later sendBattery call updates an activity that is already built, so these
 * screens react to broadcasts while alive. Launches are checked through the next started intent
 * and the finishing flag.
 */
package com.calvetec.charging.ui

import android.Manifest
import android.content.Intent
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.charging.history.DateUtils
import app.charging.history.SpUtils
import com.app.ui.BatteryView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cq.battery.speedcharging.R
import com.mirevik.ui.WaveProgressView
import com.ralvilio.feedback.sendBattery
import com.ui.adapter.NumberAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class ChargingScreensTest {

    /**
     * Runs tasks posted to the main looper, such as the work a dialog click hands off.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Resource id the ImageView's drawable was created from, as Robolectric records it.
     */
    private fun imageRes(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun charging2ShowsPercentEstimateAndRecordsThenClosesWith401WhenUnplugged() {
        // The 83 percent AC broadcast is sent before the activity is built, so its first render
        // reads this state.
        sendBattery(83, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        val activity = Robolectric.buildActivity(ChargingActivity2::class.java).setup().get()
        assertEquals("83%", activity.findViewById<TextView>(R.id.tv_electricity).text.toString())
        assertEquals(83f, activity.findViewById<WaveProgressView>(R.id.main_wp).value)
        assertEquals(2131558414, imageRes(activity.findViewById(R.id.iv_electricity)))
        // The remaining-time text is a Spanned carrying two AbsoluteSizeSpans; only its plain text
        // and span count are checked.
        val time = activity.findViewById<TextView>(R.id.tv_available_time).text as Spanned
        assertEquals("2小时50分钟", time.toString())
        assertEquals(2, time.getSpans(0, time.length, AbsoluteSizeSpan::class.java).size)
        assertEquals("充电预估", activity.findViewById<TextView>(R.id.tv_tip).text.toString())
        // Opening the screen while charging adds one history entry and raises
        // open_power_charging_count to 1.
        assertEquals(1, DateUtils.loadHistory().size)
        assertEquals(1, SpUtils.getInt("open_power_charging_count"))

        sendBattery(100, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // At 100 percent the tip switches to the full text and the time estimate is hidden.
        assertEquals("已充满", activity.findViewById<TextView>(R.id.tv_tip).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_available_time).visibility)

        // Unplugging (plugged 0) while the screen is open finishes it with result code 401.
        sendBattery(100, plugged = 0)
        assertTrue(activity.isFinishing)
        assertEquals(401, shadowOf(activity).resultCode)

        // A second launch, plugged by USB, raises the stored count to 2, so the count carries over
        // between activities; pressing back also finishes with 401.
        sendBattery(50, plugged = BatteryManager.BATTERY_PLUGGED_USB)
        val second = Robolectric.buildActivity(ChargingActivity2::class.java).setup().get()
        assertEquals(2, SpUtils.getInt("open_power_charging_count"))
        second.onBackPressed()
        assertTrue(second.isFinishing)
        assertEquals(401, shadowOf(second).resultCode)
    }

    @Test
    @Config(qualifiers = "w400dp-h2000dp")
    fun chargingShowsMonthGridWithThisMonthsChargesAndOpensInfo() {
        val now = Calendar.getInstance()
        val lastMonth = (now.clone() as Calendar).apply { add(Calendar.MONTH, -1) }
        // A charge recorded last month does not count toward this month, so the first render shows
        // 0 days.
        DateUtils.recordCharge(lastMonth.timeInMillis, 90)
        // Calendar.MONTH is zero-based, so one is added for the displayed month; January gives 0 +
        // 1 = 1.
        val month = now[Calendar.MONTH] + 1
        var activity = Robolectric.buildActivity(ChargingActivity::class.java).setup().get()
        assertEquals("${month}月健康充电0天", activity.findViewById<TextView>(R.id.tv_month).text.toString())

        DateUtils.recordCharge(now.timeInMillis, 90)
        sendBattery(40, plugged = BatteryManager.BATTERY_PLUGGED_AC)
        // The activity is rebuilt so that it reloads the history after the new record and the 40
        // percent broadcast.
        activity = Robolectric.buildActivity(ChargingActivity::class.java).setup().get()
        assertEquals("${month}月健康充电1天", activity.findViewById<TextView>(R.id.tv_month).text.toString())
        val grid = activity.findViewById<RecyclerView>(R.id.recycle_view)
        val first = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // DAY_OF_WEEK runs from Sunday = 1, so DAY_OF_WEEK - 1 blank cells come before day 1. A
        // month starting on a Wednesday (4) gets 3 blanks, and with 31 days the grid holds 34
        // items.
        val blanks = first[Calendar.DAY_OF_WEEK] - 1
        assertEquals(blanks + now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.adapter!!.itemCount)
        // Today's cell is at blanks + day - 1; the 15th with 3 blanks is position 17.
        val today = grid.findViewHolderForAdapterPosition(blanks + now[Calendar.DAY_OF_MONTH] - 1)!!.itemView
        assertEquals("${now[Calendar.DAY_OF_MONTH]}", today.findViewById<TextView>(2131296924).text.toString())
        assertEquals(View.VISIBLE, today.findViewById<View>(2131296547).visibility)
        (grid.adapter as NumberAdapter).bindItem(grid.getChildViewHolder(today) as BaseViewHolder, -1)
        assertEquals("", today.findViewById<TextView>(2131296924).text.toString())
        assertEquals(View.INVISIBLE, today.findViewById<View>(2131296547).visibility)

        assertEquals("40%", activity.findViewById<TextView>(R.id.tv_percent).text.toString())
        assertEquals(40, activity.findViewById<BatteryView>(R.id.battery3).progress)
        // While charging the text estimates the time until full; after the unplugged 77 percent
        // broadcast it estimates the usable time instead.
        assertEquals("预计需要10小时0分钟充满", activity.findViewById<TextView>(R.id.tv_time).text.toString())
        sendBattery(77, plugged = 0)
        assertEquals("预计可用12小时50分钟", activity.findViewById<TextView>(R.id.tv_time).text.toString())

        activity.findViewById<View>(R.id.iv_phono_info).performClick()
        assertEquals(BatteryInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun batteryInfoShowsDeviceFieldsAndRemembersACancelledCameraDialog() {
        // READ_PHONE_STATE is granted so the screen can read its device fields.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // A device with no telephony, on Ethernet.
        val network = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED))
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        // Temperature 315 is shown as 31.5°C (tenths of a degree), and voltage 4200 as 4200mV.
        sendBattery(100, plugged = BatteryManager.BATTERY_PLUGGED_AC, temperature = 315, voltage = 4200)
        val activity = Robolectric.buildActivity(BatteryInfoActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals(Build.MODEL, text(R.id.tv_model))
        assertEquals("Android ${Build.VERSION.RELEASE}", text(R.id.tv_system_version))
        assertEquals("${Runtime.getRuntime().availableProcessors()}", text(R.id.tv_cpu_count))
        // Memory, resolution and network depend on the device, so only their format or presence is
        // checked.
        assertTrue(text(R.id.tv_av_tot_memory).matches(Regex("\\d*\\.\\dG可用; \\d*\\.\\dG总共")))
        assertTrue(text(R.id.tv_wh).matches(Regex("\\d+\\*\\d+")))
        assertTrue(text(R.id.tv_network_state).isNotEmpty())
        assertEquals("4200mV", text(R.id.tv_voltage))
        assertEquals("31.5°C", text(R.id.tv_temp))
        assertEquals("Li-ion", text(R.id.tv_technology))
        assertEquals("已充满", text(R.id.tv_charging_state))

        // With no stored camera answer, the screen opens a camera prompt on start. Cancelling it
        // leaves the camera size at -- and stores isCameraRequest as true, and a later launch
        // still shows --.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertEquals("--", text(R.id.tv_camera_size))
        assertTrue(SpUtils.getBoolean("isCameraRequest"))

        val again = Robolectric.buildActivity(BatteryInfoActivity::class.java).setup().get()
        assertEquals("--", again.findViewById<TextView>(R.id.tv_camera_size).text.toString())
    }

    @Test
    fun batteryInfoConfirmAsksForTheCameraAndReadsEachCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Two cameras are registered, back at id 0 and front at id 1. After confirming, the last
        // opened id is 1, and the size text joins one megapixel figure per camera.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val activity = Robolectric.buildActivity(BatteryInfoActivity::class.java).setup().get()
        // CAMERA is granted after the activity is built but before the prompt is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        idle()
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(activity.findViewById<TextView>(R.id.tv_camera_size).text.matches(Regex("\\d+MP\\+\\d+MP")))
        // Confirming stores isCameraRequest as false, the reverse of the cancel case.
        assertFalse(SpUtils.getBoolean("isCameraRequest"))
        // Removes the registered cameras before the next test.
        ShadowCamera.clearCameraInfo()
    }

    @Test
    fun batteryStatusShowsHealthCountVoltageTemperatureAndCurrent() {
        SpUtils.put("open_power_charging_count", 3)
        val manager = RuntimeEnvironment.getApplication().getSystemService(BatteryManager::class.java)
        // BATTERY_PROPERTY_CURRENT_NOW is in microamperes: -1,250,000 µA is shown as 1250mA,
        // without the sign.
        shadowOf(manager).setLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, -1_250_000)
        // No plugged value is given, and the percent line shows the discharging label with 60%.
        sendBattery(60, health = BatteryManager.BATTERY_HEALTH_GOOD, temperature = 302, voltage = 3900)
        var activity = Robolectric.buildActivity(BatteryStatusActivity::class.java).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        fun background() = shadowOf(activity.findViewById<View>(R.id.ll_health).background).createdFromResId
        assertEquals("优秀", text(R.id.tv_health))
        assertEquals(2131558401, background())
        assertEquals("3次", text(R.id.tv_charging_count))
        assertEquals("30.2°C", text(R.id.tv_temp))
        assertEquals("1250mA", text(R.id.tv_electricity))
        assertEquals("正在放电：60%", text(R.id.tv_percent))

        // Overheat health gives a different rating and background drawable; the activity is
        // rebuilt so it reads the new health.
        sendBattery(60, health = BatteryManager.BATTERY_HEALTH_OVERHEAT)
        activity = Robolectric.buildActivity(BatteryStatusActivity::class.java).setup().get()
        assertEquals("较差", text(R.id.tv_health))
        assertEquals(2131558402, background())
    }

    @Test
    fun menuOpensChargingOrBatteryInfoAndCloses() {
        // Each menu entry starts its screen and finishes the menu, so a new menu is built for
        // every entry.
        for ((id, target) in listOf(R.id.tv_history to ChargingActivity::class.java, R.id.tv_detail to BatteryInfoActivity::class.java)) {
            val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
            menu.findViewById<View>(id).performClick()
            assertEquals(target.name, shadowOf(menu).nextStartedActivity.component!!.className)
            assertTrue(menu.isFinishing)
        }
    }
}
