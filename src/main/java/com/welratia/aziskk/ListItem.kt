/*
 * List row for the chad adapter library; itemType returns the mutable type field, so reassigning
 * type changes the reported view type.
 */
package com.welratia.aziskk

import com.chad.library.adapter.base.entity.MultiItemEntity

class ListItem( type: Int,  select: Boolean, title: String):
    MultiItemEntity {
    var type = 1
    var title: String = ""
    /**
     * Both start at -1; the constructor leaves them unset.
     */
    var left = -1
    var top = -1
    var select = false

    init {
        this.type = type
        this.select = select
        this.title = title
    }

    override val itemType: Int
        get() = type
}
