package com.quanenix.app.dialog

import app.common.util.CameraPermissionDialogs

class ZNXBSJKIZClosure10x1(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        CameraPermissionDialogs.show(owner.requireActivity(), ZNXBSJKIZClosure10x1x1(owner))
    }
}
