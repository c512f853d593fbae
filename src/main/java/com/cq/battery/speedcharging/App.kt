package com.cq.battery.speedcharging

import android.app.Application
import com.appbase.context.AppContextProvider
import com.tencent.mmkv.MMKV

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextProvider.init(this)
        MMKV.initialize(this)
    }
}
