/*
 * Function object that opens feature type 12 through its HomeFragment.
 */
package com.syraria.wjnxmsl.dialog

class OpenStyleTransferAction(private val homeFragment: HomeFragment) : (() -> Unit) {
    override fun invoke() {
        homeFragment.openType(12)
    }
}
