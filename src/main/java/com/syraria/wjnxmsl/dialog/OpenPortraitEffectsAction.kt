/*
 * Calls the held fragment's openType with 13 whenever invoked.
 */
package com.syraria.wjnxmsl.dialog

internal class OpenPortraitEffectsAction(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.openType(13)
    }
}
