package app.user.config

import app.charging.history.SpUtils

/**
 * The user's config: the in-memory login flag, and the settings screen's agreement check, which is
 * kept in the store.
 */
class UserConfig private constructor() {
    /**
     * Not stored, so it reads false again after each process start.
     */
    var isLoggedIn = false

    val isChecked: Boolean
        get() = SpUtils.getBoolean("agreement_checked")

    fun setAgreed(agreed: Boolean) = SpUtils.put("agreement_checked", agreed)

    companion object {
        private val instance = UserConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
