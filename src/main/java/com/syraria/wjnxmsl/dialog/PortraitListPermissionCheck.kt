package com.syraria.wjnxmsl.dialog

import app.common.util.checkPermisssion
import app.common.util.getStoragePermissions

internal class PortraitListPermissionCheck(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        checkPermisssion(
            homeFragment.requireActivity(), getStoragePermissions(), 2,
            OpenPortraitEffectsAction(
                homeFragment = homeFragment
            )
        )
    }
}
