package com.syraria.wjnxmsl.dialog

import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions

internal class ZNXBSJKIZClosure8x1(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        runWithPermissions(
            homeFragment.requireActivity(), getStoragePermissions(), 2,
            LaunchTypeOneAction(
                homeFragment = homeFragment
            )
        )
    }
}
