package app.util.tools

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.appbase.context.AppContextProvider

object DeviceUtils {
    fun getManufacturer(): String = Build.MANUFACTURER ?: ""

    /** The device's Android id, or an id made from its build when there is none. */
    @SuppressLint("HardwareIds")
    fun getUniqueDeviceId(): String {
        val id = Settings.Secure.getString(AppContextProvider.context().contentResolver, Settings.Secure.ANDROID_ID)
        // The fallback is the decimal hash of manufacturer, model and fingerprint, so it depends
        // only on the build.
        return if (id.isNullOrEmpty()) "${Build.MANUFACTURER}-${Build.MODEL}-${Build.FINGERPRINT}".hashCode().toString() else id
    }
}
