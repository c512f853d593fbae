package com.appbase.context

import android.app.Application
import android.content.Context

/** The application context, set once by the Application class. */
object AppContextProvider {
    private lateinit var appContext: Context

    fun init(application: Application) {
        appContext = application
    }

    /**
     * Throws if called before init, as appContext is lateinit.
     */
    fun context(): Context = appContext
}
