/*
 * Data class wrapping msg, status and a replaceable ResultListBean result.
 */
package com.welratia.aziskk

data class ListApiResponse(
    val msg: String,
    var result: ResultListBean,
    val status: Int
)
