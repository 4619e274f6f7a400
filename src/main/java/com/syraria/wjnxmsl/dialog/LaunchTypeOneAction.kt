package com.syraria.wjnxmsl.dialog

internal class LaunchTypeOneAction(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.openType(1)
    }
}
