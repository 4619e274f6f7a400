/*
 * Callback that, when invoked, calls openType(13) on its HomeFragment owner.
 */
package com.syraria.wjnxmsl.dialog

class OpenBannerPortraitEffectsAction(private val owner: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        owner.openType(13)
    }
}
