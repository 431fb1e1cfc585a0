package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * Cloud disk usage and size, in bytes.
 */
data class CloudDiskStatusDto(
    val usage: Long = 0,
    val size: Long = 0
)
