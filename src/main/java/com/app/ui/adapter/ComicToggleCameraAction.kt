package com.app.ui.adapter

class ComicToggleCameraAction(comic: ComicCameraActivity) : () -> Unit {
    private val comicCamera = comic
    override fun invoke() {
        comicCamera.toggleCamera()
    }
}
