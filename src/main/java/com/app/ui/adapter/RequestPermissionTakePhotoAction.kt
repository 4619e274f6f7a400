/*
 * Callable that routes a photo request through runWithPermissions with the camera permission set,
 * passing StartTakePhotoActivityAction as the action to run.
 */
package com.app.ui.adapter

import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions

class RequestPermissionTakePhotoAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        runWithPermissions(activity, getCameraPermissions(), 1, StartTakePhotoActivityAction(fragment))
    }
}
