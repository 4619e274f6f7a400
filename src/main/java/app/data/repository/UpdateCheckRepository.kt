/*
 * Asks the AuthRepository data source for the update status of one channel configuration.
 */
package app.data.repository

import app.auth.remote.AuthRepository
import com.welratia.aziskk.ChannelConfig
import com.welratia.aziskk.ConfigResponse
import com.welratia.aziskk.kisjxm.ApiResult

class UpdateCheckRepository(private val mainDatasource: AuthRepository) {
    suspend fun getUpdate(channelKey: ChannelConfig): ApiResult<ConfigResponse> {
        // Because also returns its receiver, callers get exactly the ApiResult that
        // fetchUpdateStatus produced, whether Success or not.
        return mainDatasource.fetchUpdateStatus(channelKey)
            .also { result ->
                if (result is ApiResult.Success) {
                }
            }
    }
}
