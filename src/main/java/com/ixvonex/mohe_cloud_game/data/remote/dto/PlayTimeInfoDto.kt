package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * Remaining play time, in minutes.
 */
data class PlayTimeInfoDto(
    val duration: Int = 0
)
