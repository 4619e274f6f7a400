/*
 * Data class holding an optional image resource id; viewType defaults to 1.
 */
package com.welratia.aziskk

data class ImageItem(
    var imageRes: Int? = null,
    var viewType: Int = 1
)
