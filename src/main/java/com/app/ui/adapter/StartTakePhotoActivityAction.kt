/*
 * Callable that starts ComicCameraActivity from the fragment's activity, adding the boolean extra
 * "isTake" set to true to the launching intent.
 */
package com.app.ui.adapter

import android.content.Intent

class StartTakePhotoActivityAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        val intent = Intent(activity, ComicCameraActivity::class.java)
        intent.putExtra("isTake", true)
        fragment.startActivity(intent)
    }
}
