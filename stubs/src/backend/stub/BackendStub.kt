// Stand-in for the app's backend, which can't be had here: a small HTTP server for the six
// endpoints of app/network/api/ApiService.kt. The config entries and the agreements come from
// backend-data.json beside this file. Start it with main() (see README) and point the app at it
// with -Dapp.base.url=http://127.0.0.1:PORT/.
package backend.stub

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

const val DEFAULT_DATA = "stubs/src/backend/stub/backend-data.json"

class BackendStub(dataJson: String = File(DEFAULT_DATA).readText()) {
    private val gson = Gson()
    private val data: JsonObject = JsonParser.parseString(dataJson).asJsonObject
    private val codes = ConcurrentHashMap<String, String>()
    private val tourists = ConcurrentHashMap<String, String>()
    private var server: HttpServer? = null

    /** The feedback texts received, in order. */
    val feedback: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Starts serving on [port] of the loopback address (0: a free port); returns the port. */
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { exchange -> exchange.use { answer(it) } }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
    }

    /** The last code issued for [phone] and not yet used. */
    fun lastCode(phone: String): String? = codes[phone]

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        val query = parseQuery(ex.requestURI.rawQuery)
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val reply = when {
            path.endsWith("user/sendAuthSms.json") -> sendSms(query["phoneNumber"].orEmpty())
            path.endsWith("user/phoneLoginAccount.json") -> login(query["phoneNumber"].orEmpty(), query["code"].orEmpty())
            path.endsWith("user/touristsRegisterOrGetInfo.json") -> tourist(ex.requestHeaders.getFirst("reqimei"), body)
            path.endsWith("configInfo/list.json") -> config(body)
            path.endsWith("protocol/config/getConfig.json") -> ok(data.getAsJsonArray("protocols"))
            path.endsWith("feedback/add.json") -> addFeedback(body)
            else -> fail(404, "没有这个接口")
        }
        val bytes = gson.toJson(reply).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun sendSms(phone: String): Map<String, Any?> {
        if (!phone.matches(Regex("1\\d{10}"))) return fail(400, "请输入正确的手机号码")
        val code = Random.nextInt(1000, 10000).toString()
        codes[phone] = code
        println("[SMS to $phone] 您的验证码是 $code")
        return ok(null)
    }

    private fun login(phone: String, code: String): Map<String, Any?> {
        if (code.isEmpty() || codes[phone] != code) return fail(400, "验证码错误")
        codes.remove(phone)
        return ok(mapOf("token" to "user-" + UUID.randomUUID()))
    }

    private fun tourist(header: String?, body: String): Map<String, Any?> {
        val device = header ?: JsonParser.parseString(body.ifEmpty { "{}" }).asJsonObject.get("reqimei")?.asString.orEmpty()
        return ok(mapOf("token" to tourists.getOrPut(device) { "tourist-" + UUID.randomUUID() }))
    }

    private fun config(body: String): Map<String, Any?> {
        val key = JsonParser.parseString(body).asJsonObject.get("configKey")?.asString
        val entry = data.getAsJsonObject("configs").getAsJsonObject(key ?: "") ?: return fail(404, "没有这项配置")
        return ok(mapOf("configValue" to gson.toJson(entry.get("value")), "status" to entry.get("status").asInt))
    }

    private fun addFeedback(body: String): Map<String, Any?> {
        val content = JsonParser.parseString(body).asJsonObject.get("content")?.asString.orEmpty()
        feedback.add(content)
        println("[feedback] $content")
        return ok("反馈成功")
    }

    private fun ok(payload: Any?) = mapOf("code" to 200, "message" to "success", "data" to payload)

    private fun fail(code: Int, message: String) = mapOf<String, Any?>("code" to code, "message" to message)

    private fun parseQuery(raw: String?): Map<String, String> =
        raw.orEmpty().split('&').filter { it.contains('=') }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
}

/** Arguments: the port (default 8080) and the data file (default [DEFAULT_DATA]). */
fun main(args: Array<String>) {
    val file = File(args.getOrNull(1) ?: DEFAULT_DATA)
    val port = BackendStub(file.readText()).start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Backend stand-in on http://127.0.0.1:$port/ (data: $file)")
}
