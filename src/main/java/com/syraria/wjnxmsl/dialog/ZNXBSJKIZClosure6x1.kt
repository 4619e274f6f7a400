package com.syraria.wjnxmsl.dialog

import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions

internal class ZNXBSJKIZClosure6x1(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        runWithPermissions(
            homeFragment.requireActivity(), getStoragePermissions(), 2,
            ZNXBSJKIZClosure6x1x1(homeFragment)
        )
    }
}
