/*
 * Mutable, all-nullable holder for coordinates and place names; only state starts non-null, at 0.
 */
package com.welratia.aziskk

class GeoLocation {
    var latitude: Double? = null
    var longitude: Double? = null
    var aoiName: String? = null
    var code: String? = null
    var province: String? = null
    var city: String? = null
    var district: String? = null
    var state: Int? = 0
}
