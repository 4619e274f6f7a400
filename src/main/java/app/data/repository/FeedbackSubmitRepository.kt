/*
 * Passes a feedback request to the AuthRepository data source and hands back its ApiResult to the
 * caller.
 */
package app.data.repository

import app.auth.remote.AuthRepository
import com.welratia.aziskk.FeedbackRequest
import com.welratia.aziskk.kisjxm.ApiResult

class FeedbackSubmitRepository(private val remoteDataSource: AuthRepository) {
    /**
     * Suspends until the data source's submitFeedback call returns.
     */
    suspend fun feedback(feedbackRequest: FeedbackRequest): ApiResult<String> {
        return remoteDataSource.submitFeedback(feedbackRequest).also { result ->
            if (result is ApiResult.Success) { }
        }
    }
}
