package com.app.ui.adapter

class ComicTakePictureAction(comic: ComicCameraActivity) : () -> Unit {
    private val comicCamera = comic
    override fun invoke() {
        comicCamera.takePicture()
    }
}
