package com.quanenix.app.dialog

class PermissionDialogOtherGranted(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.launchFeature(8)
    }
}
