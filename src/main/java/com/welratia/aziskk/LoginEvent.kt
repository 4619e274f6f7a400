/*
 * Wraps one string value, which is passed along as a login event.
 */
package com.welratia.aziskk

class LoginEvent(val value: String)
