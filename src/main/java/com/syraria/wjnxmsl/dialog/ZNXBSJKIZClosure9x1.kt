package com.syraria.wjnxmsl.dialog

import app.common.util.storagePermissions

internal class ZNXBSJKIZClosure9x1(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.requireActivity().storagePermissions(
            LaunchTypeThirteenAction(
                homeFragment = homeFragment
            )
        )
    }
}
