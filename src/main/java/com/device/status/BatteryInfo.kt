package com.device.status

/**
 * One reading of the system battery broadcast: the percent (level of scale), the health code,
 * the voltage with its unit, the temperature in °C as a bare number (e.g. "31.5") and the
 * technology.
 */
data class BatteryInfo(
    val percent: Int,
    val batteryHealth: Int,
    val batteryVoltage: String?,
    val batteryTem: String?,
    val technology: String?
)

/** Whether a charger is plugged in. */
data class ConnectionState(val isConnected: Boolean)
