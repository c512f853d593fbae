package com.cq.battery.speedcharging

import account.verify.AccountRepository
import android.app.Application
import app.charging.history.AccountManager
import com.appbase.context.AppContextProvider
import com.ralvilio.feedback.FeedbackRepository
import com.ralvilio.feedback.MainUpdateViewModel
import com.tencent.mmkv.MMKV
import com.valtatix.auth.LoginViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/** The ViewModels the screens get from Koin, and what they need. */
val appModule = module {
    // One AccountRepository is shared by every ViewModel below.
    single { AccountRepository() }
    viewModel { LoginViewModel(get()) }
    // It is registered as a ViewModel, so FeedbackActivity gets it through Koin's getViewModel.
    viewModel { FeedbackRepository(get()) }
    viewModel { MainUpdateViewModel(get()) }
}

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextProvider.init(this)
        // Runs before anything reads or writes MMKV storage.
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(AccountManager.getInstance())
        // A test host creates an App for each test: the Koin of the one before is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(appModule)
        }
    }
}
