/*
 * Declares the suspend POST endpoints that callers await, each returning its payload wrapped in
 * ApiResponse. Arguments reach the server by different routes: the SMS and phone-login calls send
 * query strings, tourist registration, config and feedback send a JSON body written by the Gson
 * converter, and the device id goes in a header. Paths are relative and resolve against the
 * baseUrl chosen in createService.
 */
package app.network.api

import com.app.model.ApiResponse
import com.entity.model.ConfigRequest
import com.entity.model.ConfigResponse
import com.entity.model.FeedbackRequest
import com.entity.model.ProtocolConfig
import com.entity.model.User

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 全 APP 统一服务接口。实现类由 Retrofit 动态生成。
 *
 * 分组：
 *  - 登录：loginByPhone, sendAuthSms, registerTourist
 *  - 配置：fetchConfigList, getProtocolConfig, submitFeedback
 */
interface ApiService {

    // ==================== 登录 ====================

    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>,
        @Query("phoneNumber") phone: String,
        @Query("from") from: String
    ): ApiResponse<Any>

    /**
     * The query names phoneNumber and code match the pattern that BaseClient's logger masks, so
     * renaming either would leave it visible in logged URLs.
     */
    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun loginByPhone(
        @Query("phoneNumber") phone: String,
        @Query("code") code: String,
        @QueryMap params: Map<String, @JvmSuppressWildcards Any>
    ): ApiResponse<User>

    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun registerTourist(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
        @Header("reqimei") imei: String
    ): ApiResponse<User>

    // ==================== 配置 ====================

    /** 配置列表接口 */
    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun fetchConfigList(
        @Body body: ConfigRequest
    ): ApiResponse<ConfigResponse>

    /** 协议配置接口，返回配置项列表 */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getProtocolConfig(): ApiResponse<List<ProtocolConfig>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun submitFeedback(
        @Body body: FeedbackRequest
    ): ApiResponse<String>
}
