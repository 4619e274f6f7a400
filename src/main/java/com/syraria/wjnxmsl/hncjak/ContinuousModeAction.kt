/*
 * Wraps ContinuousModeSwitchAction in runWithPermissions with the camera permissions, so each mode
 * change goes through that permission helper.
 */
package com.syraria.wjnxmsl.hncjak

import app.common.util.runWithPermissions
import app.common.util.getCameraPermissions

class ContinuousModeAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        runWithPermissions(
            activity,
            getCameraPermissions(),
            2,
            ContinuousModeSwitchAction(activity)
        )
    }
}
