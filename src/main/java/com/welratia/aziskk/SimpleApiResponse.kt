/*
 * Data class of msg and status with an optional ResultBean, default null.
 */
package com.welratia.aziskk

data class SimpleApiResponse(
    val msg: String,
    var result: ResultBean? = null,
    val status: Int
)
