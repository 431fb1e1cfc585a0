package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * One server config entry.
 */
data class ConfigDto<T>(
    val key: String = "",
    val value: T? = null
)
