package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * The server's envelope: code 0 is success, msg the server's message, data the payload.
 */
data class BaseResponse<T>(
    val code: Int,
    val msg: String,
    val data: T?
)
