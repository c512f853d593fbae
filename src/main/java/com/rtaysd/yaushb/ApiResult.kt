/*
 * Outcome of a call: Success with nullable data, or Error holding the exception.
 */
package com.rtaysd.yaushb

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T?) : ApiResult<T>()
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
