package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * The pay methods the server accepts (1 Alipay, 2 WeChat).
 */
data class EnablePaymentsDto(
    val methods: List<Int> = emptyList()
)
