/*
 * A confirmation dialog on BaseDialog. tv_cancel only closes it, while tv_sure closes it and then
 * calls the listener's onConfirm.
 */
package appkit.module.diary.record.dialog

import android.content.Context
import android.widget.TextView
import app.ui.dialog.BaseDialog
import com.cq.battery.speedcharging.R

/** Asks before leaving a diary that is not saved. */
class ExitDialog(context: Context) : BaseDialog(context) {

    interface Listener {
        fun onConfirm()
    }

    /**
     * Stays null until setListener is called, in which case tv_sure only closes the dialog.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_diary_exit

    override fun setupViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }
    }
}
