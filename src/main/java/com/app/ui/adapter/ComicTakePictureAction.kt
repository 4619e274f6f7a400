/*
 * Function object that forwards each invocation to the activity's takePicture.
 */
package com.app.ui.adapter

class ComicTakePictureAction(private val comicCamera: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        comicCamera.takePicture()
    }
}
