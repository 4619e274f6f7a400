package com.syraria.wjnxmsl.dialog

import app.common.util.checkPermisssion
import app.common.util.getStoragePermissions

internal class ZNXBSJKIZClosure6x1(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        checkPermisssion(
            homeFragment.requireActivity(), getStoragePermissions(), 2,
            ZNXBSJKIZClosure6x1x1(homeFragment)
        )
    }
}
