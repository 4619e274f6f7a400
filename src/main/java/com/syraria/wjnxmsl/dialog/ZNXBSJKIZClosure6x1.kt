package com.syraria.wjnxmsl.dialog

import app.common.util.storagePermissions

internal class ZNXBSJKIZClosure6x1(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.requireActivity().storagePermissions(
            ZNXBSJKIZClosure6x1x1(homeFragment)
        )
    }
}
