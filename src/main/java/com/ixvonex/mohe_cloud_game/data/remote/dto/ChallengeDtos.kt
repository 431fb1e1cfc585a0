/*
 * Request and reply bodies for challenge danmaku, play reports and rank. Gson maps the snake_case
 * keys named in @SerializedName onto these fields and writes each enum as its constant name, such
 * as MULTI or FAILED.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ChallengeDanmakuCreateRequestDto(
    @SerializedName("moment_id")
    val momentId: Long,
    val content: String
)

/**
 * userId and avatar stay null when the server leaves them out.
 */
data class ChallengeDanmakuDto(
    val id: Long = 0,
    @SerializedName("moment_id")
    val momentId: Long = 0,
    val content: String = "",
    @SerializedName("user_id")
    val userId: Long? = null,
    val avatar: String? = null
)

data class ChallengeDanmakuListDto(
    val items: List<ChallengeDanmakuDto> = emptyList(),
    val total: Int = 0
)

enum class ChallengePlayModeDto { SINGLE, MULTI }

enum class ChallengePlayResultStatusDto { SUCCESS, FAILED }

data class ChallengePlayResultDto(
    val status: ChallengePlayResultStatusDto,
    @SerializedName("time_second")
    val timeSecond: Long
)

/**
 * result is nested, so it is sent as an object holding status and time_second.
 */
data class ChallengePlayReportRequestDto(
    @SerializedName("play_token")
    val playToken: String,
    @SerializedName("cloud_game_id")
    val cloudGameId: Long,
    val mode: ChallengePlayModeDto,
    val result: ChallengePlayResultDto
)

/**
 * The player's best successful time in a challenge and its place, rank 0 when there is none.
 */
data class ChallengeRankDto(
    val rank: Int = 0,
    @SerializedName("time_second")
    val timeSecond: Long = 0,
    val total: Int = 0
)
