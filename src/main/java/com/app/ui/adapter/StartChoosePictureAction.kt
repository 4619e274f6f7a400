/*
 * Callable that starts ChoosePictureActivity from the fragment, doing the same as
 * OpenChoosePictureAction.
 */
package com.app.ui.adapter

import android.content.Intent

class StartChoosePictureAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        fragment.startActivity(Intent(activity, ChoosePictureActivity::class.java))
    }
}
