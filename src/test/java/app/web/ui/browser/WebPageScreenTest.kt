/*
 * Opens WebPageActivity through its two launch helpers and checks the title TextView and the last
 * URL its WebView loaded. Each test lets a helper start the activity from a plain caller, then
 * rebuilds WebPageActivity from the captured intent. An agreement key has to be resolved through
 * the local backend, so that test waits for the load. A direct address is checked without waiting.
 */
package app.web.ui.browser

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import backend.stub.shutDown
import backend.stub.startBackend
import backend.stub.waitFor
import com.cq.battery.speedcharging.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebPageScreenTest {
    private fun open(launch: (android.content.Context) -> Unit): WebPageActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        launch(caller)
        // Nothing is really started here; nextStartedActivity returns the intent the helper built,
        // extras included, so the page is rebuilt from it.
        val intent = shadowOf(caller).nextStartedActivity
        return Robolectric.buildActivity(WebPageActivity::class.java, intent).setup().get()
    }

    private fun WebPageActivity.loaded() = shadowOf(findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun anAgreementKeyLoadsItsAddressFromTheProtocolConfig() {
        val stub = startBackend()
        try {
            val page = open { WebPageActivity.openAgreement(it, "privacy_agreement", "隐私政策") }
            assertEquals("隐私政策", page.findViewById<TextView>(R.id.tv_title).text.toString())
            // The address comes from a request answered on another thread, so waitFor drains the
            // main looper until the WebView has loaded something.
            waitFor { page.loaded() != null }
            assertEquals("https://www.example.com/agreements/privacy_agreement.html", page.loaded())
        } finally {
            stub.shutDown()
        }
    }

    @Test
    fun anAddressIsLoadedAsItIs() {
        val page = open { WebPageActivity.openUrl(it, "https://beian.miit.gov.cn/", "备案") }
        assertEquals("备案", page.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("https://beian.miit.gov.cn/", page.loaded())
    }
}
