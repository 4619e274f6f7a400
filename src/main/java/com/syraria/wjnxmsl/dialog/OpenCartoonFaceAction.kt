/*
 * Calls the held fragment's openType with 1 whenever invoked.
 */
package com.syraria.wjnxmsl.dialog

internal class OpenCartoonFaceAction(
    private val homeFragment: HomeFragment
) : () -> Unit {

    override fun invoke() {
        homeFragment.openType(1)
    }
}
