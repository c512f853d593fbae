package app.network.api

import app.http.setup.ClientSetup
import okhttp3.OkHttpClient

/**
 * 服务客户端：按 [hostType] 创建对应 baseUrl 的服务接口。
 *
 * 调用方式：
 *   val api = ServiceClient(hostType).service
 *
 * 每个实例都会创建独立的 Retrofit 实例。
 *
 * @param hostType 主机类型，决定 baseUrl
 */
class ServiceClient(hostType: Int) : BaseClient() {

    /**
     * Created on first access, so the OkHttp and Retrofit setup runs once per ServiceClient
     * instance.
     */
    val service: ApiService by lazy {
        createService(ApiService::class.java, hostType)
    }

    /**
     * Runs after the base interceptors and timeouts are set, so whatever this adds is applied
     * last.
     */
    override fun configureClient(builder: OkHttpClient.Builder) {
        // 追加自定义客户端配置
        builder.cookieJar(ClientSetup.create())
    }
}
