package com.quanenix.app.dialog

class ZNXBSJKIZClosure6x1x1(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.launchFeature(23)
    }
}
