package com.calvetec.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.calvetec.charging.base.BaseActivity

/** A BaseActivity whose ViewModel is ready before the views are set up and observed after. */
abstract class BaseMvvmActivity<VM : ViewModel> : BaseActivity() {

    lateinit var mViewModel: VM

    abstract fun getViewModel(): VM

    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that initView, initListeners and initData can already use
        // it.
        mViewModel = getViewModel()
        super.onCreate(savedInstanceState)
        // Runs once the views exist.
        observeViewModel()
    }
}
