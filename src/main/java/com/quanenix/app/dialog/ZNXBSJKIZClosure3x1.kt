package com.quanenix.app.dialog

import app.common.util.CameraPermissionDialogs

class ZNXBSJKIZClosure3x1(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        CameraPermissionDialogs.show(owner.requireActivity(), PermissionDialogAltGranted(owner))
    }
}
