/*
 * One item holding text content, an addtime string and a url.
 */
package com.welratia.aziskk

data class SmileBean(
        val content: String,
        val addtime: String,
        val url: String
)
