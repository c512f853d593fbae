package app.battery.status

/** The battery temperature store of app.battery.data.CookieHolder, as a property. */
object CookieHolder {
    val cookieJar get() = app.battery.data.CookieHolder.getCookieJar()
}
