/*
 * Dialog listener that deletes one WardrobeBean: it removes the bean from its group, saves through
 * WardrobeStore, reloads wardrobeGroups, redraws and dismisses the dialog.
 */
package com.app.ui.adapter

import app.wardrobe.WardrobeDeleteDialog
import app.wardrobe.WardrobeStore

class WardrobeItemDeleteCallback(
    private val fragment: WardrobeSelectFragment,
    private val wardrobeBean: WardrobeBean
) : WardrobeDeleteDialog.DeleteListener {
    // Removes the deleted item from its matching group, saves that group and reloads all items.
    private fun removeWardrobeItem(fragment: WardrobeSelectFragment, wardrobeBean: WardrobeBean) {
        if (!fragment.wardrobeGroups.isEmpty()) {
            for (oldItem in fragment.wardrobeGroups) {
                // Groups match on categoryId equal to typeId plus subCategoryId; the loop stops at
                // the first match.
                if (oldItem.categoryId == wardrobeBean.typeId && oldItem.subCategoryId == wardrobeBean.subCategoryId) {
                    oldItem.getItems().remove(wardrobeBean)
                    WardrobeStore.saveGroup(oldItem)
                    break
                }
            }
        }
        fragment.wardrobeGroups = WardrobeStore.loadAll()
    }

    override fun delete() {
        // runOnUiThread runs this at once on the UI thread, otherwise posts it.
        fragment.requireActivity().runOnUiThread { removeWardrobeItem(fragment, wardrobeBean) }
        fragment.showGroupItems()
        fragment.deleteDialog?.dismiss()
    }
}
