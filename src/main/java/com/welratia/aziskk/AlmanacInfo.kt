/*
 * Mutable holder of nullable almanac fields, all defaulting to null; yi and ji are string lists,
 * the rest single strings.
 */
package com.welratia.aziskk

class AlmanacInfo (
    var gan: String? = null,
    var hour: String? = null,
    var type: String? = null,
    var time: String? = null,
    var chongType: String? = null,
    var cs: String? = null,
    var xs: String? = null,
    var fs: String? = null,
    var yg: String? = null,
    var yi: List<String>? = null,
    var ji: List<String>? = null
)
