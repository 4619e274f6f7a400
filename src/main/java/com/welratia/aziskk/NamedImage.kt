/*
 * Data class pairing a mutable name with an Int img value.
 */
package com.welratia.aziskk

data class NamedImage (
    var name: String,
    var img: Int
)
