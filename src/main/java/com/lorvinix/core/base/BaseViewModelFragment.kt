package com.lorvinix.core.base

import com.welsazo.camera.base.BaseViewModel

abstract class BaseViewModelFragment<VM : BaseViewModel> : BaseFragment() {

    /**
     * A new view model is created for each view, before loadData and initViews run.
     */
    override fun setup() {
        setViewModel(createViewModel())
        observeData()
        super.setup()
    }

    abstract fun createViewModel(): VM
    abstract fun observeData()

    fun setViewModel(viewModel: VM) {
        // The view model is not kept by this class
    }
}
