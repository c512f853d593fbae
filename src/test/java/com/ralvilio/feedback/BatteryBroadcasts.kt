/*
 * Gives tests one way to set the device's battery state. Being sticky, the last broadcast still
 * reaches receivers registered after the call, so tests can send it before building a screen.
 */
package com.ralvilio.feedback

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sends the sticky battery broadcast the system would send, then runs the main looper. */
fun sendBattery(
    level: Int,
    plugged: Int = 0,
    health: Int = BatteryManager.BATTERY_HEALTH_GOOD,
    temperature: Int = 315,
    voltage: Int = 4200
) {
    // sendStickyBroadcast is deprecated on Android, hence the suppression.
    @Suppress("DEPRECATION")
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
            .putExtra(BatteryManager.EXTRA_HEALTH, health)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage)
            .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
    )
    // Idling runs the receivers before returning, so callers can assert at once.
    shadowOf(Looper.getMainLooper()).idle()
}
