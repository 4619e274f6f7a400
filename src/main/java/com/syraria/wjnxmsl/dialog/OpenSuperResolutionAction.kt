/*
 * Callback that, when invoked, calls openType(23) on its HomeFragment owner.
 */
package com.syraria.wjnxmsl.dialog

class OpenSuperResolutionAction(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(23)
    }
}
