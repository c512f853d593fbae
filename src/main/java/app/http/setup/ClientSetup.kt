package app.http.setup

import app.ad.util.CookieHolder
import okhttp3.CookieJar

/**
 * Every client set up with create gets CookieHolder's cookieJar.
 */
object ClientSetup {
    /** The app's persistent cookie jar. */
    fun create(): CookieJar = CookieHolder.cookieJar
}
