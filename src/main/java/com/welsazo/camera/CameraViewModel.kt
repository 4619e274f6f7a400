package com.welsazo.camera

import androidx.lifecycle.MutableLiveData
import com.welsazo.camera.base.BaseViewModel
import app.data.repository.CameraDataRepository

/**
 * cameraRepository is a constructor parameter only, so no member outside init can reach it.
 */
class CameraViewModel(cameraRepository: CameraDataRepository
) : BaseViewModel() {
    init {
        // Live data holders are created but never kept or exposed
        MutableLiveData<Any?>()
        MutableLiveData<Any?>()
        MutableLiveData<Any?>()
    }
}
