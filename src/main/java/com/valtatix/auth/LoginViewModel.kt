/*
 * Runs login and SMS-code requests through AccountRepository on the IO dispatcher inside
 * launchTask, then routes each ApiResult to LiveData: success data goes to user or result, and
 * failure messages go to the shared errorMessage.
 */
package com.valtatix.auth

import androidx.lifecycle.MutableLiveData
import account.verify.AccountRepository
import com.app.feedback.base.BaseRepository
import com.rtaysd.yaushb.ApiResult
import com.entity.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoginViewModel(private val repository: AccountRepository) : BaseRepository() {

    /**
     * Typed as Any because it holds whatever success data getSMS returns.
     */
    val result = MutableLiveData<Any>()
    val user = MutableLiveData<User>()
    val errorMessage = MutableLiveData<String>()
    fun login(map: Map<String, Any>, phone: String, code: String) = launchTask {
        when (val result = withContext(Dispatchers.IO) {
            repository.login(map, phone, code)
        }) {
            is ApiResult.Success -> {
                user.value = result.data
            }
            is ApiResult.Error -> {
                // exception.message is nullable, so an error without a message posts null here.
                errorMessage.value = result.exception.message
            }
        }
    }

    /**
     * Shares errorMessage with login, so an observer cannot tell which request failed.
     */
    fun getSMS(headers: Map<String, Any>, phone: String, from: String) = launchTask {
        when (val result = withContext(Dispatchers.IO) {
            repository.getSMS(headers, phone, from)
        }) {
            is ApiResult.Success -> {
                // `this@LoginViewModel.result` is needed because the local `result` from the `when`
                // shadows the property.
                this@LoginViewModel.result.value = result.data
            }
            is ApiResult.Error -> {
                errorMessage.value = result.exception.message
            }
        }
    }
}
