/*
 * A Fragment base that inflates getLayoutId without attaching it. In onViewCreated it creates the
 * ViewModel before the three hooks, so each hook can use viewModel.
 */
package com.calvetec.charging.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** Inflates the layout, creates the ViewModel, then sets up the views, observes and requests. */
abstract class BaseVmFragment<VM : ViewModel> : Fragment() {

    /**
     * Reading this before onViewCreated throws, because the lateinit is still unset.
     */
    lateinit var viewModel: VM

    abstract fun getLayoutId(): Int

    abstract fun createViewModel(): VM

    open fun initViews() {}

    open fun observeVersionInfo() {}

    open fun requestVersionInfo() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = createViewModel()
        initViews()
        // Observation is set up before the request is made.
        observeVersionInfo()
        requestVersionInfo()
    }
}
