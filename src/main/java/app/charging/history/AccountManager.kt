/*
 * Tracks activities through the lifecycle callbacks: each created activity is added and each
 * destroyed one removed, so the list holds those not yet destroyed. The single instance comes from
 * getInstance, and it sees activities only after it has been registered as the application's
 * lifecycle callbacks.
 */
package app.charging.history

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Keeps the app's open activities, so that logging out can close them all and end the app. */
class AccountManager private constructor() : Application.ActivityLifecycleCallbacks {
    private val activities = mutableListOf<Activity>()

    fun logout() {
        // Iterates a copy because onActivityDestroyed removes entries from the same list.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = AccountManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
