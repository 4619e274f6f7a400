/*
 * Wraps an SMS-code request as a suspend function of a coroutine scope, so it can be passed
 * wherever that function type is expected.
 */
package com.app.camera.login

import com.welratia.aziskk.kisjxm.ApiResult
import kotlinx.coroutines.CoroutineScope

/**
 * Requests the SMS code through the view model's repository.
 */
class SmsRequestCoroutine(
    private val owner: LoginViewModel,
    private val headers: Map<String, Any>,
    private val phone: String,
    private val from: String
) : suspend (CoroutineScope) -> ApiResult<Any?> {

    /**
     * The scope argument is not used; the call forwards the stored headers, phone and from to the
     * repository and returns its ApiResult unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): ApiResult<Any?> {
        return owner.repository.requestSms(headers, phone, from)
    }
}
