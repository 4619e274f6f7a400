/*
 * Mutable upload reply with an image string and log_id, both initially null.
 */
package com.welratia.aziskk

class UploadResult {
    var image: String? = null
    var log_id: Long? = null
}
