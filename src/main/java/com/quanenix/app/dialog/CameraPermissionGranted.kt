package com.quanenix.app.dialog

class CameraPermissionGranted(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.launchFeature(10)
    }
}
