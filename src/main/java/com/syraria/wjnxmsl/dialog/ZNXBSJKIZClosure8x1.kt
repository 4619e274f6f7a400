package com.syraria.wjnxmsl.dialog

import app.common.util.storagePermissions

internal class ZNXBSJKIZClosure8x1(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.requireActivity().storagePermissions(
            LaunchTypeOneAction(
                homeFragment = homeFragment
            )
        )
    }
}
