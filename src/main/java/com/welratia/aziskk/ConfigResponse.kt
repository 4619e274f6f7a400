/*
 * Holds a configuration key, its value and a status code, all nullable.
 */
package com.welratia.aziskk

class ConfigResponse {
    var configKey: String? = null
    var configValue: String? = null
    var status: Int? = null
}
