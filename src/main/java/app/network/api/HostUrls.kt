package app.network.api

/**
 * 按 hostType 返回 baseUrl 字符串；未知的 hostType 会抛出 UninitializedPropertyAccessException。
 */
fun getBaseUrl(hostType: Int): String {
    // The setting app.base.url points every service at another server, such as the local stand-in.
    System.getProperty("app.base.url")?.let { return it }
    lateinit var host: String
    when (hostType) {
        2 -> host = "https://app-api.service-one.example/"

        4 -> host = "https://api.service-two.example/"
    }
    // Only hostType 2 and 4 assign host; any other value throws here.
    return host
}
