/*
 * Creates the view model and registers observers before the base class builds views and loads
 * data, so mViewModel is already set inside initViews and initData.
 */
package com.lorvinix.core.base

import android.os.Bundle
import com.welsazo.camera.base.BaseViewModel

abstract class BaseViewModelActivity<VM : BaseViewModel> : BaseDialogActivity() {

    override fun initAfterCreate(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeData()
        super.initAfterCreate(savedInstanceState)
    }

    abstract fun createViewModel(): VM
    abstract fun observeData()

    lateinit var mViewModel: VM

    val viewModel: VM get() = mViewModel
}
