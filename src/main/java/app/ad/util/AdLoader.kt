package app.ad.util

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.charging.history.SpUtils
import java.util.regex.Pattern

/**
 * Full-screen ads are disabled; runs [block] right away.
 */
fun Activity.loadFullAd(block: (() -> Unit)? = null) {
    block?.invoke()
}

/**
 * Interstitial ads are disabled; runs [block] right away.
 */
fun Activity.loadInterstitialAd(block: (() -> Unit)? = null) {
    block?.invoke()
}

/**
 * JvmName keeps this apart from the Activity extension of the same name, which compiles to the
 * same JVM signature in this file.
 */
@JvmName("loadInterstitialAdFor")
fun loadInterstitialAd(activity: Activity, block: () -> Unit) = activity.loadInterstitialAd(block)

/**
 * Casting the listener's View back to T is sound because the listener is only attached to this T.
 */
fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(it as T) }

/**
 * Native ads are disabled; does nothing.
 */
fun Activity.loadAd(viewGroup: ViewGroup, type: Int = 0, block: (() -> Unit)? = null) {
}


/**
 * Matches an 11-digit number that starts with 1 and whose second digit is 3 to 9. Null input or
 * any exception from the matcher gives false.
 */
fun isPhoneNumber(mobiles: String?): Boolean {
    return try {
        Pattern.compile("^1[3-9]\\d{9}$").matcher(mobiles).matches()
    } catch (e: Exception) {
        false
    }
}


/**
 * The stored "is_login" flag. It is false when it was never written.
 */
fun isLogin() = SpUtils.getBoolean("is_login")


/**
 * @param   phoneNumber
 * @return  the number with its middle four digits masked, or an empty string if it is too short
 */
fun maskPhone(phoneNumber: String): String {
    // For "13812345678" this gives "138****5678". Any input of 7 or more characters is masked at
    // positions 3 to 6, and shorter input makes substring throw, which returns "".
    return try {
        var newPhone =
            phoneNumber.substring(3, 7)
        // The whole four-character piece is its own match, so this always yields "****" whatever
        // the digits are.
        newPhone = newPhone.replace(newPhone, "****")
        phoneNumber.substring(
            0,
            3
        ) + newPhone + phoneNumber.substring(7)
    } catch (e: Exception) {
        return ""
    }
}
