package com.welratia.aziskk

import app.recycler.base.base.base.entity.FeedbackRepository

class ListItem( type: Int,  select: Boolean, title: String):
    FeedbackRepository {
    var type = 1
    var title: String = ""
    var left = -1
    var top = -1
    var select = false

    init {
        this.type = type
        this.select = select
        this.title = title
    }

    override fun getItemType(): Int {
        return type
    }
}
