/*
 * Every field defaults to null, so an instance can be built with no arguments.
 */
package com.welratia.aziskk

class StringListResponse (
    var data: List<String>? = null,
    var desc: String? = null,
    var retcode: String? = null,
    var retdesc: String? = null,
)
