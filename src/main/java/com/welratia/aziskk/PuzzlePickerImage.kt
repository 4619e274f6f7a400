package com.welratia.aziskk

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A gallery picture of the puzzle picker; type 1 a picture, 2 a placeholder. */
class PuzzlePickerImage(var url: String, type: Int) : MultiItemEntity {
    var isChecked = false
    /**
     * The type is fixed at construction; only url and isChecked change.
     */
    override val itemType: Int = type
}
