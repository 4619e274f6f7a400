package com.syraria.wjnxmsl.dialog

class ZNXBSJKIZClosure6x1x1(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(23)
    }
}
