// Stand-in for Tencent MMKV, whose core is native Android code that can't run here: the default
// instance keeps its values in one SharedPreferences file. Only the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(prefs: SharedPreferences) : SharedPreferences by prefs {
    companion object {
        private var instance: MMKV? = null

        @JvmStatic
        fun initialize(context: Context): String {
            instance = MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE))
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV = instance ?: throw IllegalStateException("MMKV.initialize() not called")
    }
}
