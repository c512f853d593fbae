package app.network.api

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common parameters to every request as headers; a header the request already has (such
 * as the device id that registerTourist sends) is kept.
 */
class CommonParamsInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val builder = request.newBuilder()
        for ((key, value) in params) {
            // header would replace a value, so it is only called for absent keys, and the
            // request's own values win.
            if (request.header(key) == null) builder.header(key, value.toString())
        }
        return chain.proceed(builder.build())
    }
}
