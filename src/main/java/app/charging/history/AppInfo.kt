package app.charging.history

import android.content.Context
import android.content.pm.PackageManager
import com.appbase.context.AppContextProvider

/** The app's version and channel, read from its manifest. */
object AppInfo {
    fun getAppVersionName(): String {
        val context = AppContextProvider.context()
        // versionName can be null, so it falls back to "".
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The value of the application's meta-data [key], or null. */
    fun getMetaValue(key: String): String? {
        val context = AppContextProvider.context()
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Meta-data values can be numbers or booleans, so toString covers every kind. With no
        // meta-data bundle this gives null.
        return info.metaData?.get(key)?.toString()
    }
}

/** The channel the app was built for, the manifest's meta-data "cpt_chl". */
fun Context.channelName(): String = AppInfo.getMetaValue("cpt_chl") ?: ""
