package com.app.ui.adapter

class ZNXBSJKEUClosure4x1(comic: ComicCameraActivity) : () -> Unit {
    private val comicCamera = comic
    override fun invoke() {
        comicCamera.takePicture()
    }
}
