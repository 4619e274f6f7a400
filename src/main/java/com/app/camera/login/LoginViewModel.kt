/*
 * Sends login and SMS-code requests through the repository, then publishes each outcome as
 * LiveData. Each success sets that call's own result field, and any ApiResult.Error from either
 * call lands in the one shared errorMessage field.
 */
package com.app.camera.login

import androidx.lifecycle.MutableLiveData
import com.welratia.aziskk.LoginData
import com.welratia.aziskk.kisjxm.ApiResult
import com.welsazo.camera.base.BaseViewModel
import app.auth.remote.AuthRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel(val repository: AuthRepository) : BaseViewModel() {
    val loginResult = MutableLiveData<LoginData?>()
    val smsResult = MutableLiveData<String?>()
    val errorMessage = MutableLiveData<String?>()

    fun login(map: Map<String, Any?>, phone: String, code: String) = launchRequest {
        // withContext runs the repository call on the IO dispatcher, and the when below runs after
        // it returns, back in launchRequest's context.
        val result = withContext(Dispatchers.IO) { repository.login(map, phone, code) }
        when (result) {
            is ApiResult.Success -> loginResult.value = result.data
            is ApiResult.Error -> errorMessage.value = result.exception.message
        }
    }

    fun requestSmsCode(headers: Map<String, Any?>, phone: String, from: String) = launchRequest {
        val result = withContext(Dispatchers.IO) { repository.requestSms(headers, phone, from) }
        // A null payload posts null to smsResult, and an exception without a message posts null to
        // errorMessage.
        when (result) {
            is ApiResult.Success -> smsResult.value = result.data?.toString()
            is ApiResult.Error -> errorMessage.value = result.exception.message
        }
    }
}
