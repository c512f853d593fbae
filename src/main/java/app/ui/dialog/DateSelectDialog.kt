package app.ui.dialog

import android.graphics.drawable.Drawable
import android.view.View

/** View helper: sets a (re-tinted) drawable as the view's background. */
object DateSelectDialog {
    @JvmStatic
    fun applyBackground(view: View, drawable: Drawable) {
        view.background = drawable
    }
}
