/*
 * Mutable holder of nullable channel fields, all null until assigned.
 */
package com.welratia.aziskk

class ChannelInfo {
    var appSource: String? = null
    var channel: String? = null
    var protocolType: Int? = null
    var protocolUrl: String? = null
}
