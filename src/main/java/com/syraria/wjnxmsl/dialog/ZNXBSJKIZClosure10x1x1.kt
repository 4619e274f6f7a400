package com.syraria.wjnxmsl.dialog

class ZNXBSJKIZClosure10x1x1(private val homeFragment: HomeFragment) : (() -> Unit) {
    override fun invoke() {
        homeFragment.openType(12)
    }
}
