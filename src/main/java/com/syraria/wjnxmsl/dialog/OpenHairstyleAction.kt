/*
 * Callback that, when invoked, calls openType(8) on its HomeFragment owner.
 */
package com.syraria.wjnxmsl.dialog

class OpenHairstyleAction(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(8)
    }
}
