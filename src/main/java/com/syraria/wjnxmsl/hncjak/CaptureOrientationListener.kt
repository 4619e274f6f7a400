/*
 * Maps the sensor's tilt angle to a Surface rotation and sets it on the activity's imageCapture,
 * if one exists, so captures follow how the phone is held; unknown readings are ignored.
 */
package com.syraria.wjnxmsl.hncjak

import android.view.OrientationEventListener
import android.view.Surface

class CaptureOrientationListener(private val activity: ComicCameraActivity) : OrientationEventListener(activity) {
    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Example: 100° falls in 45..134 and gives ROTATION_270; 330° or 10° fall through to
        // ROTATION_0.
        val newRotation = when (orientation) {
            in 45..134 -> {
                Surface.ROTATION_270
            }
            in 135..224 -> {
                Surface.ROTATION_180
            }
            in 225..314 -> {
                Surface.ROTATION_90
            }
            else -> {
                Surface.ROTATION_0
            }
        }
        activity.imageCapture?.targetRotation = newRotation
    }
}
