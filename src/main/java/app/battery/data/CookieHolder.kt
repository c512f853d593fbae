package app.battery.data

/** Holds the battery temperature store (the one store under every CookieHolder name of app.battery). */
object CookieHolder {
    private val store = TemperatureStore()

    @JvmStatic
    fun getCookieJar(): TemperatureStore = store

    @JvmStatic
    fun getInstance(): TemperatureStore = store
}
