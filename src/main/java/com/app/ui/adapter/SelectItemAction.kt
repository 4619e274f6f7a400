package com.app.ui.adapter

class SelectItemAction(
    private val fragment: WardrobeSelectFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        fragment.subCategoryId = fragment.getLeftItems()[position].subCategoryId
        fragment.sheetDialog?.setSelectedPosition(position)
    }
}
