/*
 * Mutable version record; mustUpdate is a nullable string, not a boolean.
 */
package com.welratia.aziskk

class VersionInfo {
    var versionId: String? = null
    var versionBody //更新内容
            : String? = null
    var downloadUrl //下载地址
            : String? = null
    var mustUpdate //是否强制更新
            : String? = null
}
