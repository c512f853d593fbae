/*
 * Tests AccountRepository against a local MockWebServer whose root address is set as the system
 * property app.base.url before each test and cleared after. A code of 200 gives Success with the
 * parsed data, another code gives Error with the server's message, an unparsable body gives Error,
 * and a cookie the server sets is sent with the next call.
 */
package account.verify

import com.entity.model.ConfigRequest
import com.entity.model.FeedbackRequest
import com.rtaysd.yaushb.ApiResult
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountRepositoryTest {
    private val server = MockWebServer()
    private val repository = AccountRepository()

    @Before
    fun start() {
        server.start()
        // This is the server's root, with the port it picked on start, so each test talks to its
        // own server.
        System.setProperty("app.base.url", server.url("/").toString())
    }

    @After
    fun stop() {
        System.clearProperty("app.base.url")
        server.shutdown()
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json").setBody(body)

    @Test
    fun successOnCode200CarryingTheCommonParameters() {
        server.enqueue(json("""{"code":200,"message":"ok","data":{"configValue":"{}","status":1}}"""))
        val result = runBlocking { repository.getUpdateStatus(ConfigRequest().apply { configKey = "version_message_info" }) }
        // Besides the data, the recorded request is checked for its path, the config key in the
        // body and the common headers.
        assertEquals(1, ((result as ApiResult.Success).data)!!.status)
        val request = server.takeRequest()
        assertEquals("/ntyyap/agmbrv/configInfo/list.json", request.path)
        assertTrue(request.body.readUtf8().contains("version_message_info"))
        assertEquals("jscd", request.getHeader("reqAppSource"))
        assertEquals("100", request.getHeader("appver"))
        assertEquals("official", request.getHeader("channel"))
        assertNotNull(request.getHeader("reqtime"))
    }

    @Test
    fun errorWithTheServersMessageOtherwise() {
        server.enqueue(json("""{"code":500,"message":"busy","data":null}"""))
        val result = runBlocking { repository.feedback(FeedbackRequest()) }
        // The message is a fixed prefix with the server's message appended directly, with no
        // separator.
        assertEquals("Failed to get feedbackbusy", (result as ApiResult.Error).exception.message)
    }

    @Test
    fun aThrownExceptionBecomesAnError() {
        server.enqueue(MockResponse().setBody("not json"))
        val result = runBlocking { repository.getSMS(emptyMap(), "13812345678", "login") }
        assertTrue(result is ApiResult.Error)
    }

    @Test
    fun aCookieTheServerSetsIsSentBack() {
        // Max-Age keeps the cookie alive for an hour, so the second call must carry it.
        server.enqueue(json("""{"code":200,"message":"ok","data":null}""").addHeader("Set-Cookie", "sid=abc; Max-Age=3600"))
        server.enqueue(json("""{"code":200,"message":"ok","data":null}"""))
        runBlocking { repository.getSMS(emptyMap(), "13812345678", "login") }
        runBlocking { repository.getSMS(emptyMap(), "13812345678", "login") }
        // The first recorded request is skipped, since only the second has a cookie to send.
        server.takeRequest()
        assertEquals("sid=abc", server.takeRequest().getHeader("Cookie"))
    }
}
