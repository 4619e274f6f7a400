/*
 * A page of SmileBean items; paging counts are held as strings, and the list may be null.
 */
package com.welratia.aziskk

data class ResultListBean(
        val total: String,
        val pagenum: String,
        val pagesize: String,
        var list: List<SmileBean>? = null
)
