package app.ui.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.cq.battery.speedcharging.R

/**
 * Shows a new version and its notes; "update" opens the download address in the browser. When
 * the update is a must, the dialog can't be dismissed.
 */
class UpdateDialog(
    private val activity: Activity,
    private val versionId: String?,
    private val versionBody: String?,
    private val downloadUrl: String?,
    mustUpdate: Boolean?
) : BaseDialog(activity) {
    private val must = mustUpdate == true

    init {
        // Not cancelable, so neither back nor an outside tap closes a must update.
        setCancelable(!must)
    }

    override fun getLayoutId(): Int = R.layout.dialog_update

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_update_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_update_content).text = versionBody
        val tvLater = findViewById<TextView>(R.id.tv_update_later)
        // With "later" gone, a must update offers only the update button.
        tvLater.visibility = if (must) View.GONE else View.VISIBLE
        tvLater.setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_update_sure).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // A must update stays open behind the browser, so returning to the app shows it again.
            if (!must) dismiss()
        }
    }
}
