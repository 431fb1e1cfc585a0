/*
 * Wraps the challenge network API for posting danmaku, paging danmaku, reporting play results and
 * looking up the current rank, and returns each outcome as a Kotlin Result. Each public suspend
 * method checks its arguments first. Bad input returns an ApiException failure with ERROR_CODE and
 * never reaches the network. Valid input goes through safeApiCall or safeApiCallNullable, and a
 * successful response is then mapped into a model. The user id and avatar providers are read only
 * after a successful create call, so they reflect the session at that moment.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import mapper.ChallengeDanmakuMapper
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeDanmakuCreateRequestDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayModeDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayReportRequestDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayResultDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengePlayResultStatusDto
import com.ixvonex.mohe_cloud_game.utils.ApiException
import com.ixvonex.mohe_cloud_game.utils.safeApiCall
import com.ixvonex.mohe_cloud_game.utils.safeApiCallNullable
import network.ApiClient
import service.ApiService
import leaderboard.ChallengeLeaderboardMapper
import model.ChallengeRankItem
import model.DanmakuItem
import session.UserSession

class ChallengeRepository(
    private val gameApi: ApiService = ApiClient.apiService(),
    private val currentUserIdProvider: () -> String? = UserSession::getUserId,
    private val currentUserAvatarProvider: () -> String? = UserSession::getUserAvatar,
) {
    companion object {
        const val DEFAULT_PAGE_NUM = 1
        const val DEFAULT_PAGE_SIZE = 100
        const val ERROR_CODE = -1
    }

    suspend fun createDanmaku(
        momentId: Long,
        content: String,
    ): Result<DanmakuItem> {
        validateMomentId(momentId)?.let { return Result.failure(it) }
        val request = ChallengeDanmakuCreateRequestDto(
            momentId = momentId,
            content = content,
        )
        // Only a zero-length string is rejected; the content is sent as given, without trimming.
        if (request.content.isEmpty()) {
            return failure("danmaku 内容不能为空")
        }

        // mapCatching turns an exception thrown by the mapper into a failed Result instead of
        // letting it propagate; a null avatar is replaced with an empty string.
        return safeApiCall { gameApi.createDanmaku(request) }.mapCatching { response ->
            ChallengeDanmakuMapper.toCreatedItem(
                response = response,
                currentUserId = currentUserIdProvider()?.toLongOrNull(),
                currentUserAvatar = currentUserAvatarProvider() ?: "",
            )
        }
    }

    suspend fun getDanmakuList(
        momentId: Long,
        pageNum: Int = DEFAULT_PAGE_NUM,
        pageSize: Int = DEFAULT_PAGE_SIZE,
    ): Result<List<DanmakuItem>> {
        validateMomentId(momentId)?.let { return Result.failure(it) }
        // Pages are 1-based, so a pageNum of 0 fails here without a request.
        if (pageNum < 1) {
            return failure("pageNum 必须大于等于 1")
        }
        if (pageSize < 1) {
            return failure("pageSize 必须大于等于 1")
        }

        return safeApiCall { gameApi.getDanmakuList(momentId, pageNum, pageSize) }.mapCatching { result ->
            result.items.map(ChallengeDanmakuMapper::toRowItem)
        }
    }

    suspend fun reportPlayResult(
        playToken: String,
        cloudGameId: Long,
        mode: ChallengePlayModeDto,
        status: ChallengePlayResultStatusDto,
        timeSecond: Long,
    ): Result<Unit> {
        if (cloudGameId <= 0L) {
            return failure("cloudGameId 必须大于 0")
        }
        // The trimmed token is both checked and sent, so "  abc " is reported as "abc", and an
        // all-space token fails.
        val normalizedPlayToken = playToken.trim()
        if (normalizedPlayToken.isEmpty()) {
            return failure("playToken 不能为空")
        }

        val request = ChallengePlayReportRequestDto(
            playToken = normalizedPlayToken,
            cloudGameId = cloudGameId,
            mode = mode,
            result = ChallengePlayResultDto(
                status = status,
                timeSecond = timeSecond,
            ),
        )
        // map discards the response value, so callers learn only whether the report succeeded.
        return safeApiCallNullable { gameApi.reportPlayResult(request) }.map { Unit }
    }

    suspend fun getCurrentChallengeRank(
        playToken: String,
        cloudGameId: Long,
    ): Result<ChallengeRankItem> {
        if (cloudGameId <= 0L) {
            return failure("cloudGameId 必须大于 0")
        }
        val normalizedPlayToken = playToken.trim()
        if (normalizedPlayToken.isEmpty()) {
            return failure("playToken 不能为空")
        }

        return safeApiCall { gameApi.getCurrentChallengeRank(normalizedPlayToken, cloudGameId) }.mapCatching { dto ->
            ChallengeLeaderboardMapper.map(dto)
        }
    }

    /**
     * Returns null for a valid id so callers can return early with ?.let; for example, 0 or -5
     * yields an ApiException with code -1.
     */
    fun validateMomentId(momentId: Long): ApiException? {
        if (momentId <= 0L) {
            return ApiException(ERROR_CODE, "momentId 必须大于 0")
        }
        return null
    }

    /**
     * The method is generic so each caller can return it as its own Result type.
     */
    fun <T> failure(message: String): Result<T> =
        Result.failure(ApiException(ERROR_CODE, message))
}
