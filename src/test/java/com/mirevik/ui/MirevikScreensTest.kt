/*
 * Covers the cooling scan, battery optimisation, battery and cooling screens. Tests install
 * packages into the shadow package manager and set the battery or temperature state. They then
 * move the main looper's clock forward with idleFor to reach each timed step of a screen. Stored
 * SpUtils values such as cooling_time, and the type extra, choose which variant a screen shows.
 */
package com.mirevik.ui

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.battery.data.TemperatureHolder
import app.charging.history.SpUtils
import com.cq.battery.speedcharging.R
import com.ralvilio.feedback.sendBattery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MirevikScreensTest {

    /**
     * Advances the looper clock, so delayed steps run at once without real waiting.
     */
    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun install(name: String, flags: Int = 0) {
        // The label is the package name, and flags decide whether a screen counts the package as a
        // system app.
        val app = ApplicationInfo().apply { packageName = name; nonLocalizedLabel = name; this.flags = flags }
        val info = PackageInfo().apply { packageName = name; applicationInfo = app }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(info)
    }

    @Test
    fun coolScanListsUserAppsAndUnitsCountsThenStartsCooling() {
        install("com.user.one")
        install("com.user.two")
        // The system app is left out, so the screen reports 2 apps and the list has 2 rows.
        install("com.system.app", ApplicationInfo.FLAG_SYSTEM)
        val activity = Robolectric.buildActivity(CoolScanActivity::class.java).setup().get()
        assertEquals("2个应用正在导致发热", activity.findViewById<TextView>(R.id.tv_app_size).text.toString())
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
        assertEquals(8, activity.findViewById<RecyclerView>(R.id.ry_unit).adapter!!.itemCount)
        // After five seconds of looper time the counter reads 1 and the start button is visible.
        idleFor(5)
        assertEquals("1", activity.findViewById<TextView>(R.id.natv_phone_cool).text.toString())
        val start = activity.findViewById<View>(R.id.tv_start)
        assertEquals(View.VISIBLE, start.visibility)
        start.performClick()
        // This is the CoolingActivity from com.calvetec.charging.ui, not the one in this package
        // used further down. The scan also finishes with result code 301.
        assertEquals(com.calvetec.charging.ui.CoolingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        assertEquals(301, shadowOf(activity).resultCode)
    }

    @Test
    fun batteryOptimizeScansShowsIconsThenOpensResultOrGoesStraightThereWithin15Minutes() {
        install("com.user.one")
        install("com.user.two")
        val activity = Robolectric.buildActivity(BatteryOptimizeActivity::class.java).setup().get()
        // Back during the scan is ignored: the activity does not finish.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // After 3 s the law view is hidden and the app list shows. 2 s later progress reads 3/3,
        // and 2 s after that the result screen is started with type 1.
        idleFor(3)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.law).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ry_app).visibility)
        assertEquals("正在关闭耗电应用...", activity.findViewById<TextView>(R.id.tv_available_time).text.toString())
        // This app counts too: only system apps are left out here.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.ry_app).adapter!!.itemCount)
        idleFor(2)
        assertEquals("3/3", activity.findViewById<TextView>(R.id.nat_progress).text.toString())
        idleFor(2)
        val result = shadowOf(activity).nextStartedActivity
        assertEquals(BatteryResultActivity::class.java.name, result.component!!.className)
        assertEquals(1, result.getIntExtra("type", -1))
        val page = Robolectric.buildActivity(BatteryResultActivity::class.java, result).setup().get()
        assertEquals("耗电优化", page.findViewById<TextView>(R.id.tv_title).text.toString())

        // A second run straight after the first goes directly to a result with type 0 and
        // finishes, the within-15-minutes case named by the test.
        val again = Robolectric.buildActivity(BatteryOptimizeActivity::class.java).setup().get()
        assertEquals(0, shadowOf(again).nextStartedActivity.getIntExtra("type", -1))
        assertTrue(again.isFinishing)
    }

    @Test
    fun batteryShowsLevelAndTheCoolingOrNothingToOptimiseState() {
        // Level 50 with no type extra gives the plain state: 50%, both progress views at 50, the
        // normal icon, the nothing-to-optimise text and no tip.
        sendBattery(50)
        val nothing = Robolectric.buildActivity(BatteryActivity::class.java).setup().get()
        idleFor(2)
        assertEquals("50%", nothing.findViewById<TextView>(R.id.tv_electricity).text.toString())
        assertEquals(50f, nothing.findViewById<CircleProgressView>(R.id.circle_progress).progress)
        assertEquals(50f, nothing.findViewById<WaveProgressView>(R.id.main_wp).value)
        assertEquals(R.mipmap.normal, shadowOf(nothing.findViewById<ImageView>(R.id.iv_electricity).drawable).createdFromResId)
        assertEquals("无可优化项目，稍后再来吧～", nothing.findViewById<TextView>(R.id.tv_tem).text.toString())
        assertEquals(View.GONE, nothing.findViewById<View>(R.id.tv_tip).visibility)

        TemperatureHolder.getInstance().setTemperature(45.0)
        // With 45 degrees stored and type 1, the text names a drop of 4 or 5 degrees, so the regex
        // accepts either.
        val cooled = Robolectric.buildActivity(BatteryActivity::class.java, Intent().putExtra("type", 1)).setup().get()
        assertTrue(cooled.findViewById<TextView>(R.id.tv_tem).text.matches(Regex("成功降温[45]°C")))
    }

    @Test
    fun coolingShowsTemperatureStyledByTheLastCoolingTimeAndOpensScan() {
        TemperatureHolder.getInstance().setTemperature(40.0)
        val hot = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        idleFor(2)
        val temp = hot.findViewById<TextView>(R.id.tv_temp_one)
        assertEquals("40", temp.text.toString())
        // A temperature of 40 shows as a circle progress of 80.
        assertEquals(80f, hot.findViewById<CircleProgressView>(R.id.circle_progress).progress)
        // With no cooling_time stored the text uses colour FF5656; a cooling one minute ago gives
        // FF9544 instead.
        assertEquals(ContextCompat.getColor(hot, R.color.FF5656), temp.currentTextColor)

        hot.findViewById<View>(R.id.tv_to_cooling).performClick()
        // The scan is started for a result with request code 300, which is read back through
        // nextStartedActivityForResult.
        val scan = shadowOf(hot).nextStartedActivityForResult
        assertEquals(CoolScanActivity::class.java.name, scan.intent.component!!.className)
        assertEquals(300, scan.requestCode)

        SpUtils.put("cooling_time", System.currentTimeMillis() - 60_000)
        val cooled = Robolectric.buildActivity(CoolingActivity::class.java).setup().get()
        assertEquals(ContextCompat.getColor(cooled, R.color.FF9544), cooled.findViewById<TextView>(R.id.tv_temp_one).currentTextColor)
    }
}
