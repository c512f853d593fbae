package app.battery.data

/** Holds the one battery temperature store that every screen reads. */
object TemperatureHolder {
    private val store = TemperatureStore()

    /**
     * JvmStatic lets Java callers write TemperatureHolder.getInstance().
     */
    @JvmStatic
    fun getInstance(): TemperatureStore = store
}
