/*
 * Function object that forwards each invocation to the activity's toggleCamera.
 */
package com.app.ui.adapter

class ComicToggleCameraAction(private val comicCamera: ComicCameraActivity) : () -> Unit {
    override fun invoke() {
        comicCamera.toggleCamera()
    }
}
