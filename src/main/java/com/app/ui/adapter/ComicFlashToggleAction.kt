/*
 * Function object that toggles the activity's flash mode: OFF becomes ON, and any other mode
 * becomes OFF.
 */
package com.app.ui.adapter

import androidx.camera.core.ImageCapture

class ComicFlashToggleAction(private val comicCamera: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        if (comicCamera.flashMode == ImageCapture.FLASH_MODE_OFF) {
            comicCamera.flashMode = ImageCapture.FLASH_MODE_ON
        } else {
            comicCamera.flashMode = ImageCapture.FLASH_MODE_OFF
        }
        // While imageCapture is null, only the stored mode changes; nothing is applied to capture.
        comicCamera.imageCapture?.flashMode = comicCamera.flashMode
    }
}
