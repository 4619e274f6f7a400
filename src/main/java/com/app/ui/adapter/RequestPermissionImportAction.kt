package com.app.ui.adapter

import app.common.util.checkPermisssion
import app.common.util.getCameraPermissions

class RequestPermissionImportAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        checkPermisssion(activity, getCameraPermissions(), 1, StartChoosePictureAction(fragment))
    }
}
