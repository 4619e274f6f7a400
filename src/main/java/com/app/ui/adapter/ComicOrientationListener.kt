package com.app.ui.adapter

import android.view.OrientationEventListener
import android.view.Surface

/**
 * Keeps the capture's target rotation in line with the device orientation.
 */
class ComicOrientationListener(private val comicCamera: ComicCameraActivity) : OrientationEventListener(comicCamera) {
    override fun onOrientationChanged(orientation: Int) {
        // Monitors orientation values to determine the target rotation value
        if (orientation == ORIENTATION_UNKNOWN) return
        // Sensor degrees turn the opposite way to Surface rotation, so 45..134 maps to
        // ROTATION_270. 315..359 and 0..44 give ROTATION_0.
        val rotation = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        comicCamera.imageCapture?.targetRotation = rotation
    }
}
