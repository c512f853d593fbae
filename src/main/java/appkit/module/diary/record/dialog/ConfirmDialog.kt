/*
 * A diary action dialog built on BaseDialog. Each button closes the dialog first and then calls
 * the matching Listener method: tv_delete calls onConfirm and tv_edit calls onEdit.
 */
package appkit.module.diary.record.dialog

import android.content.Context
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.cq.battery.speedcharging.R

/** Asks what to do with a saved diary: delete it, or edit it. */
class ConfirmDialog(context: Context) : BaseDialog(context) {

    interface Listener {
        fun onConfirm()
        fun onEdit()
    }

    /**
     * Stays null until setListener is called; until then both buttons only close the dialog.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_diary_confirm

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            dismiss()
            listener?.onEdit()
        }
    }
}
