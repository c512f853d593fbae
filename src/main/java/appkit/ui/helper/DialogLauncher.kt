package appkit.ui.helper

import android.app.Activity
import app.ad.util.loadInterstitialAd

/** Opens a picker dialog behind the interstitial step, like the app's other screen actions. */
object DialogLauncher {
    /**
     * Interstitials are off, so block runs at once on the calling thread.
     */
    fun launch(activity: Activity, block: () -> Unit) = loadInterstitialAd(activity, block)
}
