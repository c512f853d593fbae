/*
 * Builds an OkHttpClient and turns a Retrofit service interface into a working implementation on
 * top of it. createService builds a new client on every call, so each service gets its own
 * interceptor chain. getCommonParams runs once per build, so the map handed to
 * CommonParamsInterceptor holds the time read at that moment. Subclasses add their own settings
 * through configureClient, which runs after the base timeouts and interceptors are in place.
 */
package app.network.api

import android.annotation.SuppressLint

import java.util.Locale
import java.util.concurrent.TimeUnit

import app.charging.history.AppInfo
import app.util.tools.DeviceUtils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 服务客户端基类：
 *  - OkHttp 配置（超时 / 日志 / 通用拦截器 / 子类追加配置）
 *  - Retrofit 实例创建
 *  - 通用公共参数
 */
abstract class BaseClient {

    // 读取响应体后以原内容类型重新封装响应
    @SuppressLint("BinaryOperationInTimber")
    val logInterceptor = Interceptor { chain ->
        val response = chain.proceed(chain.request())

        val contentType = response.body?.contentType()
        // string() reads the whole body into memory and uses up the original stream, so the
        // response is rebuilt with a new body of the same content type. A null body stays null.
        val body = response.body?.string()
        val newResponse = response.newBuilder()
            .body(if (body != null) body.toResponseBody(contentType) else null)
            .build()
        newResponse
    }

    fun buildOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        // HTTP 日志
        // The phone number and SMS code travel in the query string, so the logged URLs mask them.
        val logging = HttpLoggingInterceptor { HttpLoggingInterceptor.Logger.DEFAULT.log(it.replace(Regex("\\b(phoneNumber|code)=[^&\\s]*"), "\$1=***")) }
        logging.level = HttpLoggingInterceptor.Level.BASIC

        builder.addInterceptor(CommonParamsInterceptor(getCommonParams()))
        // Interceptors run in the order they are added, so this logger sees the request after
        // CommonParamsInterceptor has handled it.
        builder.addInterceptor(logging)
        // Added last, this interceptor is the innermost application interceptor, so the logger and
        // the parameter interceptor receive its rebuilt response.
        builder.addInterceptor(logInterceptor)

        // Only the connect and read timeouts are set here, both to 5 seconds, and the write
        // timeout keeps OkHttp's default.
        val timeout = 5L
        builder.connectTimeout(timeout, TimeUnit.SECONDS)
        builder.readTimeout(timeout, TimeUnit.SECONDS)

        // 子类扩展点
        configureClient(builder)
        return builder.build()
    }

    /** 由子类对 OkHttp 构建器追加配置 */
    abstract fun configureClient(builder: OkHttpClient.Builder)

    fun <S> createService(serviceClass: Class<S>, hostType: Int): S {
        val builder = Retrofit.Builder()
        builder.client(buildOkHttpClient())
        builder.addConverterFactory(GsonConverterFactory.create())
        // With the app.base.url property unset, any hostType other than 2 or 4 makes getBaseUrl
        // throw, so service creation fails.
        builder.baseUrl(getBaseUrl(hostType))
        return builder.build().create(serviceClass)
    }

    open fun getCommonParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val reqTime = System.currentTimeMillis()
        // The dots are stripped and the rest is parsed, so version name 1.2.3 becomes 123. Any
        // non-digit left over, such as a suffix, makes toInt throw NumberFormatException.
        val appVerName = AppInfo.getAppVersionName().replace(".", "").toInt()

        params["brand"] = brand
        params["reqtime"] = reqTime
        params["reqAppSource"] = "jscd"
        params["appver"] = appVerName
        params["reqimei"] = ""
        // A missing cpt_chl meta value is sent as an empty channel.
        params["channel"] = AppInfo.getMetaValue("cpt_chl") ?: ""
        return params
    }
}
