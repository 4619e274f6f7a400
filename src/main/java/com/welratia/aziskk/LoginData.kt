/*
 * Carries a login token string, which stays null until something sets it.
 */
package com.welratia.aziskk

class LoginData {
    var token: String? = null
}
