/*
 * Total play seconds, read from the server's total_seconds key.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class GameDurationDto(
    @SerializedName("total_seconds")
    val totalSeconds: Long = 0
)
