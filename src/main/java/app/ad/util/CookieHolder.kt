/*
 * Holds one app-wide cookie jar that caches cookies in memory and persists them through shared
 * preferences, created on the object's first access.
 */
package app.ad.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.appbase.context.AppContextProvider

object CookieHolder {
    private val persistor = SharedPrefsCookiePersistor(AppContextProvider.context())
    val cookieJar: PersistentCookieJar = PersistentCookieJar(SetCookieCache(), persistor)
}
