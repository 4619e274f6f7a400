/*
 * Data class pairing two mutable strings, content and lable; equality compares both.
 */
package com.welratia.aziskk

data class ContentLabel(var content: String, var lable: String)
