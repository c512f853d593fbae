package com.ralvilio.feedback

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.device.status.BatteryInfo
import com.device.status.ConnectionState

/**
 * The battery readings of the system broadcast ACTION_BATTERY_CHANGED. The receiver is registered
 * on the next main-thread turn, once the screen observes, and the sticky broadcast then hands it the
 * last reading; each later one is read until the view model is cleared. Each reading reaches
 * observers percent first, plug state last.
 */
class BatteryViewModel(application: Application) : AndroidViewModel(application) {

    /** The percent alone. */
    data class Level(val percent: Int)

    val connectionState = MutableLiveData<ConnectionState>()
    val batteryInfo = MutableLiveData<BatteryInfo>()
    val batteryLevel = MutableLiveData<Level>()

    private val receiver = object : BroadcastReceiver() {
        /**
         * Called on the main thread, so the LiveData values can be set directly.
         */
        override fun onReceive(context: Context, intent: Intent) = read(intent)
    }

    init {
        Handler(Looper.getMainLooper()).post {
            application.registerReceiver(receiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        }
    }

    private fun read(intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        // Never below 1, so a missing or zero scale cannot divide by zero.
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100).coerceAtLeast(1)
        // Integer division truncates. For example, level 37 of scale 50 gives 74.
        val percent = level * 100 / scale
        batteryInfo.value = BatteryInfo(
            percent,
            intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
            "${intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)}mV",
            "${intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0}",
            intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
        )
        batteryLevel.value = Level(percent)
        // EXTRA_PLUGGED is 0 on battery, and any plug type counts as connected.
        connectionState.value = ConnectionState(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0)
    }

    override fun onCleared() {
        // The receiver is registered on the application, so without this it would outlive the
        // ViewModel.
        getApplication<Application>().unregisterReceiver(receiver)
    }
}
