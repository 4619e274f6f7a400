/*
 * Runs as a no-argument function that sends the fragment's openType(13) call, wrapped in
 * OpenPortraitEffectsAction, through runWithPermissions with the storage permissions.
 */
package com.syraria.wjnxmsl.dialog

import app.common.util.runWithPermissions
import app.common.util.getStoragePermissions

internal class PortraitListPermissionCheck(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        // Passes the same arguments, including 2, as the cartoon-face check.
        runWithPermissions(
            homeFragment.requireActivity(), getStoragePermissions(), 2,
            OpenPortraitEffectsAction(
                homeFragment = homeFragment
            )
        )
    }
}
