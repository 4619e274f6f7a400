package com.syraria.wjnxmsl.hncjak

import app.common.util.cameraPermissions
import app.common.util.requestPermissionsWithDialog

class ContinuousModeAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        requestPermissionsWithDialog(
            activity,
            cameraPermissions(),
            2,
            ContinuousModeSwitchAction(activity)
        )
    }
}
