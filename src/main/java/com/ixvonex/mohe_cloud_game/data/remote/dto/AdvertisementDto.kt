package com.ixvonex.mohe_cloud_game.data.remote.dto

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 광고 세션 정보. 광고 제공자 식별값, 광고 ID, 수령 가능 시각, 만료 시각을 포함합니다.
 */
@Keep
data class AdvertisementDto(
    @SerializedName("ad_session_id")
    val adSessionId: String = "",
    val provider: String = "",
    @SerializedName("ad_id")
    val adId: String = "",
    @SerializedName("min_claim_at")
    val minClaimAt: String = "",
    @SerializedName("expires_at")
    val expiresAt: String = "",
    @SerializedName("device_daily_limit")
    val deviceDailyLimit: Int? = null
)
