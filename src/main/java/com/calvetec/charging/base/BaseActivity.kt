package com.calvetec.charging.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar

/**
 * Sets the layout, then runs the hooks in order: status bar, views, listeners, data.
 * releaseResources runs when the screen is destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before any hook runs, so initView and later hooks can find their
        // views.
        setContentView(getLayoutId())
        initImmersionBar()
        initView(savedInstanceState)
        initListeners()
        initData()
    }

    /**
     * Dark status-bar icons by default; override to change or skip this.
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initListeners() {}

    open fun initData() {}

    open fun releaseResources() {}

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the framework's own teardown.
        releaseResources()
    }
}
