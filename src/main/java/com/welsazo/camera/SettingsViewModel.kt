/*
 * Fetches the channel's update configuration on the IO dispatcher and publishes it through
 * configLiveData; an error result, or an exception that launch catches, leaves the live data
 * unchanged.
 */
package com.welsazo.camera

import androidx.lifecycle.MutableLiveData
import app.data.repository.UpdateCheckRepository
import com.welratia.aziskk.ChannelConfig
import com.welratia.aziskk.ConfigResponse
import com.welratia.aziskk.kisjxm.ApiResult
import com.welsazo.camera.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SettingsViewModel(private val repository: UpdateCheckRepository) : BaseViewModel() {

    val configLiveData = MutableLiveData<ConfigResponse>()

    fun checkVersion(config: ChannelConfig) = launch {
        val result = withContext(Dispatchers.IO) { repository.getUpdate(config) }
        // An ApiResult.Error is dropped without a message; a Success whose data is null still sets
        // the value to null.
        if (result is ApiResult.Success) configLiveData.value = result.data
    }
}
