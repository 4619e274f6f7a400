package app.network.service

import com.welratia.aziskk.kisjxm.ApiResult

/** Runs a call to the app server, turning a thrown exception into an error result. */
suspend fun <T> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        call()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
