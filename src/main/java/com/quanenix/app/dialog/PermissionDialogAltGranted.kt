package com.quanenix.app.dialog

class PermissionDialogAltGranted(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.launchFeature(25)
    }
}
