package com.welratia.aziskk.kisjxm

/** The outcome of a call to the app server. */
sealed class ApiResult<out T> {
    class Success<out T>(val data: T?) : ApiResult<T>()
    class Error(val exception: Exception) : ApiResult<Nothing>()
}
