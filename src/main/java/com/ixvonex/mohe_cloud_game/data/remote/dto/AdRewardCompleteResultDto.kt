package com.ixvonex.mohe_cloud_game.data.remote.dto

import androidx.annotation.Keep

/**
 * 광고 시청 완료 신고 결과.
 */
@Keep
data class AdRewardCompleteResultDto(
    val success: Boolean? = null
)
