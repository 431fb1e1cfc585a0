/*
 * A single count from the server, zero when the key is missing.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class QueueCountDto(
    val count: Int = 0
)
