/*
 * Shows a confirmation dialog. Confirm calls the registered listener, if any, and then dismisses
 * the dialog, while cancel only dismisses it. setupViews also loads an ad into a container view
 * inside the dialog, so the dialog has to be created with an Activity.
 */
package app.recipe

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.charging.history.ClickBinder.bind
import app.ad.util.loadAd
import app.ui.dialog.BaseDialog
import com.cq.battery.speedcharging.R

class ConfirmDialog(private val context: Context) : BaseDialog(context) {

    interface OnConfirmListener {
        fun onConfirm()
    }

    /**
     * Stays null until setOnConfirmListener is called.
     */
    private var onConfirmListener: OnConfirmListener? = null

    fun setOnConfirmListener(onConfirmListener: OnConfirmListener) {
        this.onConfirmListener = onConfirmListener
    }

    fun getOnConfirmListener(): OnConfirmListener? = onConfirmListener

    // dialog layout resource
    override fun getLayoutId(): Int = 2131492923
    override fun getEnterAnimator(): AnimatorSet? = null
    override fun getExitAnimator(): AnimatorSet? = null
    override fun getDimAmount(): Float = 0.8f

    override fun setupViews() {
        bind(findViewById<TextView>(R.id.tv_sure)) {
            // With no listener set, confirm does the same as cancel.
            onConfirmListener?.onConfirm()
            dismiss()
        }
        bind(findViewById<TextView>(R.id.tv_cancel)) {
            dismiss()
        }

        // Throws ClassCastException when the context is not an Activity.
        val activity = context as Activity
        val flGA: FrameLayout = findViewById(R.id.fl_g_a)
        // load the ad into the dialog's container
        activity.loadAd(flGA, 1)
    }
}
