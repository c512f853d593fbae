/*
 * Fetches update status from the account repository on the IO dispatcher and publishes the result
 * to a LiveData that observers read through the no-argument getter. A success without data
 * publishes a status-0 response, and errors publish nothing, so observers keep the last value.
 */
package com.ralvilio.feedback

import androidx.lifecycle.MutableLiveData
import com.app.feedback.base.BaseRepository
import com.rtaysd.yaushb.ApiResult
import com.entity.model.ConfigRequest
import com.entity.model.ConfigResponse
import account.verify.AccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class MainUpdateViewModel(private val repository: AccountRepository) : BaseRepository() {

    private val mainUpdate = MutableLiveData<ConfigResponse>()

     /**
      * Returns the launched Job so the caller can cancel the fetch.
      */
     fun getMainUpdate(body: ConfigRequest): Job {
        return launchTask {
            when(val result = withContext(Dispatchers.IO) { repository.getUpdateStatus(body) }) {
                is ApiResult.Success -> {
                    if (result.data == null) {
                        // No payload: publish an empty response with status 0
                        val response = ConfigResponse()
                        response.status = 0
                        mainUpdate.value = response
                    } else {
                        mainUpdate.value = result.data
                    }
                }
                is ApiResult.Error -> {}
            }
        }
    }

    /**
     * Hands out the same mutable instance on every call.
     */
    fun getMainUpdate(): MutableLiveData<ConfigResponse> {
        return mainUpdate
    }
}
