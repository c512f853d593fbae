/*
 * Holds a server reply; apiData yields the payload only for code 200, otherwise throws
 * ApiException with code and message.
 */
package com.app.model

import app.network.api.ApiException

/**
 * 服务端接口返回的基础数据结构
 */
data class ApiResponse<T> (
    val code:Int,
    val message: String,
    var data: T?) {

    fun apiData(): T? {
        if (this.code != 200) {
            throw ApiException(this.code, this.message)
        }
        return this.data
    }
}
