package com.ixvonex.mohe_cloud_game.data.remote.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 광고 요청 바디.
 */
@Keep
data class AdvertisementRequestDto(
    val provider: String,
    @SerializedName("ad_type")
    val adType: Int,
    @SerializedName("player_token")
    val playerToken: String? = null
)
