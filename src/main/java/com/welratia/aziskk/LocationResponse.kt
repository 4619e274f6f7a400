/*
 * Mutable reply model; code defaults to 0 and data stays null until set.
 */
package com.welratia.aziskk

class LocationResponse {
    var code: Int? = 0
    var data: DataDTO? = null

    class DataDTO {
        var province: String? = null
        var city: String? = null
        var sp: String? = null
    }
}
