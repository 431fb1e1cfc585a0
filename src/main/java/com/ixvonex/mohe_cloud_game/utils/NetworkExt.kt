/*
 * Turns a Retrofit call that returns a BaseResponse envelope into a Result. HTTP errors, a missing
 * body and a nonzero code each become an ApiException failure, and CancellationException is
 * rethrown so coroutine cancellation still propagates.
 */
package com.ixvonex.mohe_cloud_game.utils

import com.ixvonex.mohe_cloud_game.data.remote.dto.BaseResponse

import kotlin.coroutines.cancellation.CancellationException
import retrofit2.Response

suspend fun <T> safeApiCall(
    request: suspend () -> Response<BaseResponse<T>>
): Result<T> {
    // Checks run in order: HTTP status, null body, a code other than 0, then null data. A blank
    // message is replaced by fallback text.
    return runCatching {
        val result = request()
        val body = result.body()
        if (!result.isSuccessful) {
            throw ApiException(result.code(),"网络请求失败: ${result.code()}")
        }
        if (body == null) {
            throw ApiException(-1, "响应数据为空")
        }
        if (body.code != 0) {
            throw ApiException(body.code, body.msg.ifBlank { "请求失败" })
        }
        body.data ?: throw ApiException(-1, body.msg.ifBlank { "数据为空" })
    }.onFailure { if (it is CancellationException) throw it }
}

/**
 * Applies the same checks as safeApiCall, except that null data yields success(null).
 */
suspend fun <T> safeApiCallNullable(
    request: suspend () -> Response<BaseResponse<T>>
): Result<T?> {
    return runCatching {
        val result = request()
        val body = result.body()
        if (!result.isSuccessful) {
            throw ApiException(result.code(),"网络请求失败: ${result.code()}")
        }
        if (body == null) {
            throw ApiException(-1, "响应数据为空")
        }
        if (body.code != 0) {
            throw ApiException(body.code, body.msg.ifBlank { "请求失败" })
        }
        body.data
    }.onFailure { if (it is CancellationException) throw it }
}
