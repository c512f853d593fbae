package app.ad.util

import com.tencent.mmkv.MMKV

// Theme style resource id saved under "theme"
val currentTheme: Int
    get() = MMKV.defaultMMKV().getInt("theme", 2131820552)
