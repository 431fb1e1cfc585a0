/*
 * The favourite state after a toggle and favorite_count from the server.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ToggleFavoriteResultDto(
    val favorited: Boolean = false,
    @SerializedName("favorite_count")
    val favoriteCount: Int = 0
)
