package com.syraria.wjnxmsl.dialog

class CameraPermissionGranted(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(10)
    }
}
