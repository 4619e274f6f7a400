/*
 * Calls runWithPermissions with the fragment's activity, camera permissions, 1 and an
 * OpenHairstyleAction. requireActivity throws when the fragment is detached.
 */
package com.syraria.wjnxmsl.dialog

import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions

class HairstylePermissionCheck(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        runWithPermissions(owner.requireActivity(), getCameraPermissions(), 1, OpenHairstyleAction(owner))
    }
}
