package com.syraria.wjnxmsl.dialog

class PermissionDialogOtherGranted(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(8)
    }
}
