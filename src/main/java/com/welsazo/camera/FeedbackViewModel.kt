/*
 * Sends a feedback request through the repository on the IO dispatcher and posts the returned text
 * to feedbackResult only when the call succeeds.
 */
package com.welsazo.camera

import androidx.lifecycle.MutableLiveData
import com.welratia.aziskk.FeedbackRequest
import com.welratia.aziskk.kisjxm.ApiResult
import com.welsazo.camera.base.BaseViewModel
import app.data.repository.FeedbackSubmitRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val repository: FeedbackSubmitRepository) : BaseViewModel() {

    val feedbackResult = MutableLiveData<String?>()

    fun sendFeedback(submittedFeedback: FeedbackRequest) = launch {
        // The repository call runs on Dispatchers.IO, and the result is checked after returning
        // from that context.
        val result = withContext(Dispatchers.IO) {
            repository.feedback(submittedFeedback)
        }
        // Any other result leaves feedbackResult unchanged.
        if (result is ApiResult.Success)
            feedbackResult.value = result.data

    }

}
