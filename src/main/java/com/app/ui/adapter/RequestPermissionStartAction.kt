package com.app.ui.adapter

import app.common.util.requestCameraPermission

class RequestPermissionStartAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.requireActivity()
        requestCameraPermission(activity, StartWardrobeActivityAction(fragment))
    }
}
