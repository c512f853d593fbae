/*
 * Shows one web page, taken either from an address in the intent or from an agreement key resolved
 * over the network. The companion's two openers set the extras. initView sets the title and
 * client, initData picks the source, and releaseResources cancels a pending lookup.
 */
package app.web.ui.browser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.charging.history.StatusBarHelper
import app.charging.history.ToastUtils
import app.network.api.ServiceClient
import com.calvetec.charging.base.BaseActivity
import com.cq.battery.speedcharging.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The in-app web page: a title over a WebView that loads an address. An agreement is opened by
 * its key, whose address is looked up in the server's protocol config.
 */
class WebPageActivity : BaseActivity() {
    /**
     * Holds the lookup coroutine so releaseResources can cancel it when the screen is destroyed.
     */
    private var job: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_web_page

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.fitTitleBar(this, findViewById<RelativeLayout>(R.id.rl_web_top))
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TITLE)
        // A plain WebViewClient keeps followed links loading inside this WebView rather than
        // handing them to another app.
        findViewById<WebView>(R.id.web_view).webViewClient = WebViewClient()
    }

    override fun initData() {
        // A direct address takes precedence. The key is read only when there is no url extra, and
        // with neither extra the page stays blank.
        val url = intent.getStringExtra(EXTRA_URL)
        if (url != null) {
            findViewById<WebView>(R.id.web_view).loadUrl(url)
            return
        }
        val key = intent.getStringExtra(EXTRA_KEY) ?: return
        // Runs on the main dispatcher so the WebView and the toast can be touched right after the
        // suspending request returns.
        job = CoroutineScope(Dispatchers.Main).launch {
            val address = try {
                val resp = ServiceClient(2).service.getProtocolConfig()
                // Only a 200 code counts. The first config entry whose key matches supplies the
                // address; a missing list or entry gives null.
                if (resp.code == 200) resp.data?.firstOrNull { it.key == key }?.url else null
            } catch (e: Exception) {
                // Any request failure becomes null, so it ends in the same toast as a failed
                // lookup.
                null
            }
            // Both a null and an empty address show the network error toast.
            if (address.isNullOrEmpty()) {
                ToastUtils.show("网络请求错误，请检查网络状态")
            } else {
                findViewById<WebView>(R.id.web_view).loadUrl(address)
            }
        }
    }

    override fun releaseResources() {
        job?.cancel()
    }

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"
        private const val EXTRA_KEY = "agreement_key"

        /** Opens [url] under [title]. */
        fun openUrl(context: Context, url: String, title: String) {
            // Sets only the url and title extras, so initData loads the address directly.
            context.startActivity(Intent(context, WebPageActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_TITLE, title))
        }

        /** Opens the agreement of [key] (user_agreement, privacy_agreement, ...) under [title]. */
        fun openAgreement(context: Context, key: String, title: String) {
            context.startActivity(Intent(context, WebPageActivity::class.java).putExtra(EXTRA_KEY, key).putExtra(EXTRA_TITLE, title))
        }
    }
}
