package com.quanenix.app.dialog

class PermissionDialogGranted(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.launchFeature(13)
    }
}
