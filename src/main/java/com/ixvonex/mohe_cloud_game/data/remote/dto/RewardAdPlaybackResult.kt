package com.ixvonex.mohe_cloud_game.data.remote.dto

import androidx.annotation.Keep

/**
 * 보상형 광고 재생 결과.
 */
@Keep
data class RewardAdPlaybackResult(
    val success: Boolean,
    val shown: Boolean,
    val rewarded: Boolean,
    val verified: Boolean,
    val uuid: String,
    val provider: String,
    val slotId: String,
    val errorMessage: String
)
