/*
 * Mutable pair of WxUnionid and appSource strings, both null until assigned.
 */
package com.welratia.aziskk

class WechatUserInfo {
    var WxUnionid: String? = null
    var appSource: String? = null
}
