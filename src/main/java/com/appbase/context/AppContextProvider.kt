package com.appbase.context

import android.app.Application
import android.content.Context

/** The application context, set once by the Application class. */
object AppContextProvider {
    lateinit var ctX: Context
        private set

    fun init(application: Application) {
        ctX = application
    }

    fun context(): Context = ctX
}
