package com.syraria.wjnxmsl.dialog

internal class LaunchTypeThirteenAction(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.openType(13)
    }
}
