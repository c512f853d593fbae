/*
 * Sends a feedback request through AccountRepository on the IO dispatcher and publishes the
 * returned data through feedbackResult, but only when the call succeeds.
 */
package com.ralvilio.feedback

import androidx.lifecycle.MutableLiveData
import com.app.feedback.base.BaseRepository
import com.rtaysd.yaushb.ApiResult
import com.entity.model.FeedbackRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import account.verify.AccountRepository

class FeedbackRepository(private val repository: AccountRepository) : BaseRepository() {
    // Holds the data of the last successful feedback request
    val feedbackResult = MutableLiveData<String?>()

    fun getFeedback(request: FeedbackRequest) = launchTask {
        val result = withContext(Dispatchers.IO) {
            repository.feedback(request)
        }
        // Any result that is not a success leaves feedbackResult unchanged, so observers keep
        // seeing the earlier value.
        if (result is ApiResult.Success) {
            feedbackResult.value = result.data
        }
    }

}
