package com.syraria.wjnxmsl.hncjak

import android.view.View
import android.widget.FrameLayout
import app.common.util.locationPermissions
import app.common.util.requestPermissionsWithDialog
import app.popup.LocationPopup
import com.xy.camera.jianshe.R

class CameraMarkClickAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (activity.imageUri != null) {
            val points = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            if (points.visibility == View.VISIBLE) {
                requestPermissionsWithDialog(
                    activity,
                    locationPermissions(),
                    3,
                    RestartAction(activity)
                )
                return
            }
        }

        val mask = LocationPopup(activity)
        mask.show()
    }
}
