/*
 * Callback that, when invoked, calls openType(25) on its HomeFragment owner.
 */
package com.syraria.wjnxmsl.dialog

class OpenPictureScoreAction(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(25)
    }
}
