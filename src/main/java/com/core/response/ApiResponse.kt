package com.core.response

/** The app server's answer envelope: code 200 means success. */
class ApiResponse<T>(val code: Int, val message: String?, val data: T?)
