package com.app.ui.adapter

import app.wardrobe.WardrobeDeleteDialog
import app.wardrobe.WardrobeStore

class WardrobeItemDeleteCallback(
    private val fragment: WardrobeSelectFragment,
    private val wardrobeBean: WardrobeBean
) : WardrobeDeleteDialog.DeleteListener {
    // Removes the deleted item from its matching group, saves that group and reloads all items.
    private fun removeWardrobeItem(fragment: WardrobeSelectFragment, wardrobeBean: WardrobeBean) {
        if (!fragment.getAllItems().isEmpty()) {
            for (oldItem in fragment.getAllItems()) {
                if (oldItem.categoryId == wardrobeBean.typeId && oldItem.subCategoryId == wardrobeBean.categoryId) {
                    oldItem.getItems().remove(wardrobeBean)
                    WardrobeStore.addItem(oldItem)
                    break
                }
            }
        }
        fragment.setAllItems(WardrobeStore.loadAll())
    }

    override fun delete() {
        fragment.requireActivity().runOnUiThread { removeWardrobeItem(fragment, wardrobeBean) }
        fragment.refreshGroupViews()
        fragment.getRightAdapter()?.dismiss()
    }
}
