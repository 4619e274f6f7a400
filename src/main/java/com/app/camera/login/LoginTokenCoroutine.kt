package com.app.camera.login

import app.api.service.FeedbackRepository
import app.media.MmkvUtils
import app.media.UdidUtils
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
            val apiService = FeedbackRepository(1).getApiService()
            val udid = UdidUtils.getUniqueDeviceId()
            val response = apiService.registerTourist(authMap.get()!!, udid)

            if (response.code == 200 && response.data != null) {
                // 登录成功存Token
                MmkvUtils.putValue("login_token", response.data.token)
                owner.submitLogin()
            }
        } catch (e: Exception) {
        }
    }
}
