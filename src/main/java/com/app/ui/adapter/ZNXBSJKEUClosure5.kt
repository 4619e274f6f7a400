package com.app.ui.adapter

import androidx.camera.core.ImageCapture

class ZNXBSJKEUClosure5(comic: ComicCameraActivity) : () -> Unit {
    private val comicCamera = comic
    override fun invoke() {
        if (comicCamera.readFlashMode() == ImageCapture.FLASH_MODE_OFF) {
            comicCamera.applyFlashMode(ImageCapture.FLASH_MODE_ON)
        } else {
            comicCamera.applyFlashMode(ImageCapture.FLASH_MODE_OFF)
        }
        comicCamera.imageCapture?.flashMode = comicCamera.readFlashMode()
    }
}
