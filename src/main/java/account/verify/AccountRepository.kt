/*
 * Turns login, SMS, feedback and config requests into ApiResult values. Each public wrapper runs
 * its matching request method inside safeApiCall. The request method builds a new ServiceClient(2)
 * service and calls one endpoint. It maps a response code of 200 to Success holding the response
 * data, and any other code to Error wrapping an IOException built from the response message. The
 * class holds no state, so calls may come in any order.
 */
package account.verify

import app.charging.history.safeApiCall
import app.network.api.ServiceClient
import com.rtaysd.yaushb.ApiResult
import com.entity.model.ConfigRequest
import com.entity.model.ConfigResponse
import com.entity.model.FeedbackRequest
import com.entity.model.User
import java.io.IOException

class AccountRepository {

    /**
     * Arguments pass unchanged to requestLogin, which sends the map last, after phone and code.
     */
    suspend fun login(map: Map<String, Any>, phone: String, code: String): ApiResult<User> {
        return safeApiCall { requestLogin(map, phone, code) }
    }
    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): ApiResult<*> {
        return safeApiCall { requestSMS(headers, phone, from) }
    }

    suspend fun requestLogin(map: Map<String, Any>, phone: String, code: String): ApiResult<User> {
        val api = ServiceClient(2).service
        val response = api.loginByPhone(phone,code,map)
        // Only exactly 200 counts as success, so a 201 or any other code goes to the Error branch.
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun requestSMS(map: Map<String, Any>, phone: String, from: String): ApiResult<*> {
        val api = ServiceClient(2).service
        // Here the map comes first, unlike loginByPhone, where it comes last.
        val response = api.sendAuthSms(map,phone,from)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            ApiResult.Error(IOException(response.message.toString()))
        }
    }

    suspend fun feedback(request: FeedbackRequest): ApiResult<String> {
        return safeApiCall { requestFeedback(request) }
    }

    suspend fun requestFeedback(feedbackRequest: FeedbackRequest): ApiResult<String> {
        val api = ServiceClient(2).service
        val response = api.submitFeedback(feedbackRequest)
        return if (response.code == 200) {
            ApiResult.Success(response.data)
        } else {
            // The message is appended right after the fixed prefix with no separator.
            ApiResult.Error(IOException("Failed to get feedback"+response.message))
        }
    }

    suspend fun getUpdateStatus(body: ConfigRequest):ApiResult<ConfigResponse?>{
        return  safeApiCall { updateStatus(body) }
    }

    /**
     * Success may hold null, since the result type allows a null ConfigResponse.
     */
    suspend fun updateStatus(configRequest: ConfigRequest):ApiResult<ConfigResponse?>{
        val api = ServiceClient(2).service
        val response = api.fetchConfigList(configRequest)
        return if(response.code == 200){
            ApiResult.Success(response.data)
        }else{
            ApiResult.Error(IOException("Failed to a" +response.message))
        }
    }



}
