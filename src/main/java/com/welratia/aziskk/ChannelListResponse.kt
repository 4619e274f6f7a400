/*
 * Mutable nested reply model for a channel list: top-level status and paging fields, one DataDTO,
 * and its list of ColsDTO entries. Every field is nullable and starts null except isSelected.
 */
package com.welratia.aziskk

//频道管理响应数据封装

class ChannelListResponse {
    var retcode: String? = null
    var retdesc: String? = null
    var desc: String? = null
    var total: Int? = null
    var px: String? = null
    var more: String? = null
    var data: DataDTO? = null

    class DataDTO {
        var id: String? = null
        var name: String? = null
        var cols: List<ColsDTO>? = null

        class ColsDTO {
            var name: String? = null
            var id: String? = null
            var type: String? = null
            var detimg: String? = null
            var desc: String? = null
            var simg: String? = null
            var intro: String? = null
            var targetid: String? = null
            /**
             * Non-null, unlike the other fields, so each new entry starts unselected and can be
             * toggled directly.
             */
            var isSelected = false // 选中状态
        }
    }
}
