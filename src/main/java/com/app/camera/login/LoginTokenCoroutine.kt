/*
 * Registers the device as a tourist using the shared auth map and device id, saves the returned
 * token, and then hands control back to the owning login activity; a non-200 reply, missing data
 * or any exception shows a network-error toast.
 */
package com.app.camera.login

import app.api.service.HostApiClient
import app.media.MmkvUtils
import app.media.ToastHelper
import app.media.UdidUtils
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

/**
 * 登录接口请求 + Token本地持久化
 */
class LoginTokenCoroutine(
    private val authMap: AtomicReference<MutableMap<String, Any>?>,
    private val owner: LoginActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val apiService = HostApiClient(1).getApiService()
            val udid = UdidUtils.getUniqueDeviceId()
            // A null auth map makes the non-null assertion throw, which ends in the error toast.
            val response = apiService.registerTourist(authMap.get()!!, udid)

            if (response.code == 200 && response.data != null) {
                // 登录成功存Token
                MmkvUtils.putValue("login_token", response.data.token)
                // Runs only after the token is stored.
                owner.submitLogin()
            } else {
                ToastHelper.show("网络请求错误，请检查网络状态")
            }
        } catch (e: Exception) {
            // Rethrows cancellation so it propagates instead of being reported as a network error.
            if (e is CancellationException) throw e
            ToastHelper.show("网络请求错误，请检查网络状态")
        }
    }
}
