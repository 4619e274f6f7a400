/*
 * Container for a response made of top-level status fields and a list of DataDTO entries, each of
 * which can carry a nested song and a list of video variants. Every field defaults to null except
 * isSelected, which starts false. Numeric-looking values such as height, width, size, duration and
 * price are held as strings, and both the list and its elements may be null.
 */
package com.welratia.aziskk

class PagedResponse {
    var px: String? = null
    var total: Int? = null
    var more: String? = null
    var retdesc: String? = null
    var retcode: String? = null
    var desc: String? = null
    var data: List<DataDTO?>? = null

    class DataDTO {
        var id: String? = null
        var tp: String? = null
        var height: String? = null
        var url: String? = null
        var labels: List<String?>? = null
        var duration: String? = null
        var song: SongDTO? = null
        var charge: String? = null
        var size: String? = null
        var nm: String? = null
        var width: String? = null
        var videos: List<VideosDTO?>? = null
        var pvurl: String? = null
        var price: String? = null
        var isSelected: Boolean? = false

        class SongDTO {
            var singer: String? = null
            var name: String? = null
        }

        class VideosDTO {
            var height: String? = null
            var url: String? = null
            var size: String? = null
            var width: String? = null
        }

        var seton: String? = null
    }
}
