/*
 * Wraps four backend calls (phone login, config listing, SMS sending and feedback submission) as
 * suspend functions that return ApiResult. Each call is split in two: a request function builds a
 * service from a new HostApiClient(1), calls the endpoint and turns the response into a result,
 * and a public wrapper runs that request inside safeApiCall. The class holds no state between
 * calls.
 */
package app.auth.remote

import app.api.service.HostApiClient
import app.network.service.safeApiCall
import com.core.response.ApiResponse
import com.welratia.aziskk.ChannelConfig
import com.welratia.aziskk.ConfigResponse
import com.welratia.aziskk.FeedbackRequest
import com.welratia.aziskk.LoginData
import com.welratia.aziskk.kisjxm.ApiResult
import java.io.IOException

class AuthRepository {
    /**
     * Runs requestLogin inside safeApiCall. A server error with a non-200 code still comes back as
     * ApiResult.Error from requestLogin itself.
     */
    suspend fun login(
        deviceMap: Map<String, Any?>,
        phone: String,
        code: String
    ): ApiResult<LoginData> = safeApiCall {
        requestLogin(deviceMap, phone, code)
    }

    suspend fun requestLogin(
        deviceMap: Map<String, Any?>,
        phone: String,
        code: String
    ): ApiResult<LoginData> {
        val api = HostApiClient(1).getApiService()
        val response: ApiResponse<LoginData> = api.phoneLogin(
            phone, code, deviceMap
        )
        // Only a code of exactly 200 counts as success, so a 201 and a 401 both become Error.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // Because toString is called on the message, a null message gives the exception the
            // text "null".
            ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun fetchUpdateStatus(body: ChannelConfig): ApiResult<ConfigResponse> =
        safeApiCall {
            updateStatus(body)
        }

    suspend fun updateStatus(body: ChannelConfig): ApiResult<ConfigResponse> {
        val api = HostApiClient(1).getApiService()
        val response = api.listConfigInfo(body)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to ad${response.message}"))
        }
    }


    suspend fun requestSms(
        deviceMap: Map<String, Any?>,
        phone: String,
        type: String
    ): ApiResult<Any?> {
        val api = HostApiClient(1).getApiService()
        // The device map goes first here, while phoneLogin takes it last. Keep this argument order
        // in mind when editing either call.
        val response = api.sendAuthSms(
            deviceMap, phone, type
        )
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }
    }

    /**
     * Public entry for requestSms, which is declared above it.
     */
    suspend fun sendSms(
        deviceMap: Map<String, Any?>,
        phone: String,
        type: String
    ): ApiResult<Any?> = safeApiCall {
        requestSms(deviceMap, phone, type)
    }

    suspend fun submitFeedback(body: FeedbackRequest): ApiResult<String> =
        safeApiCall {
            requestFeedback(body)
        }

    suspend fun requestFeedback(body: FeedbackRequest): ApiResult<String> {
        val api = HostApiClient(1).getApiService()
        val response = api.addFeedback(body)
        return if (response.code == 200) {
            // On success, the data that comes back is typed as String.
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException("Failed to get feedback${response.message}"))
        }
    }
}
