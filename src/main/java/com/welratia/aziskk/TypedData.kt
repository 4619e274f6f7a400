/*
 * Serializable type and data pair; the empty constructor keeps type 0 and the preset data string.
 */
package com.welratia.aziskk

import java.io.Serializable

class TypedData : Serializable {
    var type = 0 //类型
    var data = "不重复" //文字描述 图片地址
    constructor() {}
    constructor(type: Int, data: String) {
        this.type = type
        this.data = data
    }
}
