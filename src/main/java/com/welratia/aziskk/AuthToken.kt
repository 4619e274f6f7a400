/*
 * Mutable holder for one nullable access_token string, null until set.
 */
package com.welratia.aziskk

class AuthToken {
    var access_token: String? = null
}
