/*
 * Mutable feedback payload; feedbackType defaults to 1, while each text field stays null until
 * set.
 */
package com.welratia.aziskk

class FeedbackRequest {
    var feedbackType = 1 //反馈类型
    var contactInformation //联系信息
            : String? = null
    var content //反馈说明
            : String? = null
    var appSource //app名称
            : String? = null
    var deviceId //设备标识
            : String? = null
    var appVersion //app的版本号
            : String? = null
}
