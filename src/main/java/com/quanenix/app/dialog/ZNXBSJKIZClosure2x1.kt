package com.quanenix.app.dialog

import app.common.util.CameraPermissionDialogs

class ZNXBSJKIZClosure2x1(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        CameraPermissionDialogs.show(owner.requireActivity(), PermissionDialogGranted(owner))
    }
}
