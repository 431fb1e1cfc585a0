package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ToggleFavoriteResultDto(
    @SerializedName("is_favorite")
    val isFavorite: Boolean = false,
    @SerializedName("favorite_count")
    val favoriteCount: Int = 0
)
