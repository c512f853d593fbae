package app.charging.history

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Status bar helpers: keeps a top bar below the status bar, and sets the status bar's icon mode. */
object StatusBarHelper {

    /** Pads [view] at the top by the status bar's height. */
    @JvmStatic
    fun fitTitleBar(activity: Activity, view: View) {
        ImmersionBar.setTitleBar(activity, view)
    }

    /** Dark status bar icons and text when [dark] is true, light ones otherwise. */
    @JvmStatic
    fun setLightMode(activity: Activity, dark: Boolean = true) {
        // init applies the settings. Without it, statusBarDarkFont changes nothing on screen.
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
