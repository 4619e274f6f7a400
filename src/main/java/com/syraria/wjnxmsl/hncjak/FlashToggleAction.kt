/*
 * Each call flips the activity's isTake between flash off and on, then applies that mode to
 * imageCapture if it exists.
 */
package com.syraria.wjnxmsl.hncjak

import androidx.camera.core.ImageCapture

class FlashToggleAction(private val activity: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isTake == ImageCapture.FLASH_MODE_OFF) {
            activity.isTake = ImageCapture.FLASH_MODE_ON//闪光灯
        } else {
            activity.isTake = ImageCapture.FLASH_MODE_OFF //闪光灯
        }
        activity.imageCapture?.flashMode = activity.isTake
    }
}
