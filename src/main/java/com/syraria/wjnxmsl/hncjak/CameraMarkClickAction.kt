/*
 * Handles a tap on the camera mark: when a stamp is selected and the home_camera_mark overlay is
 * visible, it passes LocateAction to runWithPermissions with the location permissions; in every
 * other case it shows a LocationPopup instead.
 */
package com.syraria.wjnxmsl.hncjak

import android.view.View
import android.widget.FrameLayout
import app.common.util.runWithPermissions
import app.common.util.getLocationPermissions
import app.popup.LocationPopup
import com.xy.camera.jianshe.R

class CameraMarkClickAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (activity.selectedStamp != null) {
            val points = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            if (points.visibility == View.VISIBLE) {
                runWithPermissions(
                    activity,
                    getLocationPermissions(),
                    3,
                    LocateAction(activity)
                )
                // Returning here keeps the popup below from also opening on the same tap.
                return
            }
        }

        val mask = LocationPopup(activity)
        mask.show()
    }
}
