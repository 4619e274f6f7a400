/*
 * Nests one Data, whose cols list holds Col items; apart from isSelected, all fields are non-null
 * with no default.
 */
package com.welratia.aziskk

class SectionResponse(
    var data: SectionResponse.Data,
    var desc: String,
    var more: String,
    var px: String,
    var retcode: String,
    var retdesc:String,
    var total: Int
) {
    class Data(
        var cols: List<Col>,
        var id: String,
        var name: String,
        var type: String
    ) {
        /**
         * Only isSelected has a default, false, so callers may omit it.
         */
        class Col(
            var desc: String,
            var detimg: String,
            var id: String,
            var intro: String,
            var name: String,
            var simg: String,
            var targetid: String,
            var type: String,

            var isSelected: Boolean = false


        )
    }
}
