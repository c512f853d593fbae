/*
 * Reports whether the active network has a usable transport, and runs suspend API calls so that
 * failures come back as ApiResult.Error instead of being thrown.
 */
package app.charging.history

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.appbase.context.AppContextProvider
import com.rtaysd.yaushb.ApiResult
import kotlinx.coroutines.CancellationException

fun isNetworkConnected(): Boolean {
    val context = AppContextProvider.context()
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        ?: return false

    // On API 23 and above, Wi-Fi, cellular and ethernet transports count; the older path accepts
    // only the Wi-Fi and mobile types.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val nw = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(nw) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
               caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
               caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
        @Suppress("DEPRECATION")
        val info = cm.activeNetworkInfo
        return info != null && (info.type == ConnectivityManager.TYPE_WIFI ||
                info.type == ConnectivityManager.TYPE_MOBILE)
    }
}

/**
 * 执行挂起调用，出现异常时包装为 ApiResult.Error 返回
 * A cancellation is rethrown, so the calling coroutine still stops.
 */
suspend inline fun <T> safeApiCall(crossinline block: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
