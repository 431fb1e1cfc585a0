package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName
import com.ixvonex.mohe_cloud_game.keyboard.model.ControllerInfo

/**
 * A keyboard (input device) as the server keeps it; content is its layout.
 */
data class InputDeviceDto(
    val id: String = "",
    val name: String? = null,
    val type: Int = 0,
    @SerializedName("app_id")
    val appId: String? = null,
    @SerializedName("user_id")
    val userId: String? = null,
    val content: ControllerInfo? = null,
    @SerializedName("is_favorite")
    val isFavorite: Boolean? = null,
    @SerializedName("is_shared")
    val isShared: Boolean? = null,
    @SerializedName("favorite_count")
    val favoriteCount: Int = 0
)
