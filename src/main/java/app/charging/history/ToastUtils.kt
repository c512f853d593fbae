/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package app.charging.history

import android.widget.Toast
import com.appbase.context.AppContextProvider

object ToastUtils {
    @JvmStatic
    fun show(msg: CharSequence?) {
        Toast.makeText(AppContextProvider.context(), msg, Toast.LENGTH_SHORT).show()
    }
}
