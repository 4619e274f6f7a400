package app.network.service

import com.welratia.aziskk.kisjxm.ApiResult
import kotlinx.coroutines.CancellationException

/** Runs a call to the app server, turning a thrown exception into an error result; a cancellation goes on up. */
suspend fun <T> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> =
    try {
        call()
    } catch (e: CancellationException) {
        // Catching this would turn a cancelled coroutine into an ordinary error result.
        throw e
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
