/*
 * Mutable holder of three nullable strings, all null until assigned.
 */
package com.welratia.aziskk

class ChannelConfig {
    var configKey: String? = null
    var channelName: String? = null
    var appSource: String? = null
}
