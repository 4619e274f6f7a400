package com.app.ui.adapter

class RefreshWardrobeAction(private val fragment: WardrobeSelectFragment) : () -> Unit {
    override fun invoke() {
        fragment.showSelectDialog()
    }
}
