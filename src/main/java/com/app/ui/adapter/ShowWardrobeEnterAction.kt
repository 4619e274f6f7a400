/*
 * A no-argument function object that calls showEnterDialog on its fragment.
 */
package com.app.ui.adapter

class ShowWardrobeEnterAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        fragment.showEnterDialog()
    }
}
