package com.appdata.model

import android.graphics.drawable.Drawable

/** An installed app: its label, package, icon and whether it is selected. */
data class AppIconItem(val label: String, val packageName: String, val icon: Drawable, val checked: Boolean)

/** A phone part shown with its icon resource. */
data class AppLabelItem(val label: String, val icon: Int)
