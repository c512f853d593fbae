package app.user.config

import androidx.lifecycle.MutableLiveData

/** The login state as an observable, reset with the stored login state. */
object ThemeConfig {
    /**
     * JvmField exposes the field itself to Java, with no getter.
     */
    @JvmField
    val getThemeResId = MutableLiveData<Boolean>()
}
