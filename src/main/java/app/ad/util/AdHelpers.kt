package app.ad.util

import android.app.Activity
import android.view.ViewGroup

// The ad names the screens call; ads are disabled (see AdLoaderKt.kt).

fun Activity.loadFullAd(block: () -> Unit) = loadFull(block)

fun Activity.loadInterstitialAd(block: () -> Unit) = loadInter(block)

@JvmName("loadInterstitialAdFor")
fun loadInterstitialAd(activity: Activity, block: () -> Unit) = activity.loadInter(block)

fun Activity.loadBannerAd(container: ViewGroup) = loadGGNative(container)

fun Activity.loadAd(container: ViewGroup, type: Int = 0) = loadGGNative(container, type)
