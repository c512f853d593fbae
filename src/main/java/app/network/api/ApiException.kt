package app.network.api

/** API 业务异常 */
class ApiException(
    var code: Int,
    override var message: String
) : RuntimeException()
