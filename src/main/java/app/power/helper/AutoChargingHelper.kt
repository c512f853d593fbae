package app.power.helper

import app.charging.history.SpUtils

/** Keeps the estimated hours left to a full charge in the app's store. */
class AutoChargingHelper private constructor() {
    /**
     * The Float is stored as a string, so it has to be read back with getString and parsed.
     */
    fun saveHours(hours: Float) = SpUtils.put("charging_hours", hours.toString())

    companion object {
        private val instance = AutoChargingHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
