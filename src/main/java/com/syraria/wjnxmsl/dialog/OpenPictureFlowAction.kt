/*
 * Callback that, when invoked, calls openType(10) on its HomeFragment owner.
 */
package com.syraria.wjnxmsl.dialog

class OpenPictureFlowAction(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(10)
    }
}
