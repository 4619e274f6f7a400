package com.syraria.wjnxmsl.dialog

import app.common.util.checkPermisssion
import app.common.util.getStoragePermissions

internal class CartoonFacePermissionCheck(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        checkPermisssion(
            homeFragment.requireActivity(), getStoragePermissions(), 2,
            OpenCartoonFaceAction(
                homeFragment = homeFragment
            )
        )
    }
}
