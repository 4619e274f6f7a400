/*
 * Opens the fragment's delete dialog for one wardrobe item, creating it on first use and keeping
 * it on the fragment for reuse.
 */
package com.app.ui.adapter

import app.wardrobe.WardrobeDeleteDialog

class ShowWardrobeDeleteDialogAction(
    val fragment: WardrobeSelectFragment,
    val wardrobeBean: WardrobeBean
) : () -> Unit {
    override fun invoke() {
        // 首次使用时创建删除弹窗
        if (fragment.deleteDialog == null) {
            val activity = fragment.requireActivity()
            fragment.deleteDialog = WardrobeDeleteDialog(activity)
        }
        val dialog = fragment.deleteDialog!!
        // The listener is replaced on every call, so the dialog acts on this call's wardrobeBean.
        dialog.setDeleteListener(WardrobeItemDeleteCallback(fragment, wardrobeBean))
        dialog.show()
    }
}
