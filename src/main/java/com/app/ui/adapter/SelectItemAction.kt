/*
 * Callable bound to one list position that stores that row's subCategoryId on the fragment and
 * highlights the row.
 */
package com.app.ui.adapter

class SelectItemAction(
    private val fragment: WardrobeSelectFragment,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        fragment.subCategoryId = fragment.leftItems[position].subCategoryId
        fragment.leftAdapter?.setSelectedPosition(position)
    }
}
