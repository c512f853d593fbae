package app.charging.history

import android.view.View

/** Binds a click on a view to a listener or a block. */
object ClickBinder {
    /**
     * A no-argument callback for Java callers that don't need the clicked view.
     */
    interface OnClickListener {
        fun onClick()
    }

    @JvmStatic
    fun bind(view: View, listener: OnClickListener) = view.setOnClickListener { listener.onClick() }

    @JvmStatic
    fun bind(view: View, block: () -> Unit) = view.setOnClickListener { block() }
}
