/*
 * Wraps calls to the remote API service so that callers get a Flow of Result, a Result, a nullable
 * value or a Boolean instead of raw responses or exceptions. Each method makes one request and
 * checks the HTTP success flag. Some methods also require the body's code to be 0 and its data to
 * be non-null. A failure becomes a Result.failure carrying the server message or a built-in
 * fallback text. One shared instance comes from getInstance, and all of its methods use the api
 * service fetched when that instance is built.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.CloudDiskStatusDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PlayTimeInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.UserInfoDto
import com.ixvonex.mohe_cloud_game.model.CloudSaveData
import com.ixvonex.mohe_cloud_game.utils.safeApiCall
import repository.UserInfoRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import logging.Logger
import domain.GameDuration
import mapper.GameDurationMapper
import network.ApiClient
import itemcard.ItemCardSummary

class UserInfoRepositoryImpl : UserInfoRepository {

    /**
     * Fetched once when the instance is constructed and reused by every call on this instance.
     */
    private val api = ApiClient.apiService()

    /**
     * Emits exactly one Result and then completes; the request runs only when the flow is
     * collected, and every new collection repeats it. A null body gives "Unknown error", a nonzero
     * code gives the server msg, and an HTTP failure gives the status, e.g. "Network error: 500".
     */
    override fun getGameDuration(userId: String): Flow<Result<GameDuration>> = flow {
        emit(try {
            val response = api.getGameDuration(userId)
            if (response.isSuccess()) {
                val baseResponse = response.body()
                if (baseResponse != null && baseResponse.code == 0 && baseResponse.data != null) {
                    Result.success(GameDurationMapper.toDomain(baseResponse.data))
                } else {
                    Result.failure(Exception(baseResponse?.msg ?: "Unknown error"))
                }
            } else {
                Result.failure(Exception("Network error: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        })
    }

    /**
     * Applies the same checks as getGameDuration but turns every failure, including thrown
     * exceptions, into null, so callers cannot tell a network error from missing data.
     */
    override suspend fun getGameDurationOrNull(userId: String): GameDuration? {
        return try {
            val response = api.getGameDuration(userId)
            if (response.isSuccess()) {
                val baseResponse = response.body()
                if (baseResponse != null && baseResponse.code == 0 && baseResponse.data != null) {
                    GameDurationMapper.toDomain(baseResponse.data)
                } else null
            } else null
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns true only when an entry with that key has value exactly "1". A missing data list
     * counts as empty, and any exception or HTTP failure yields false.
     */
    override suspend fun membershipConfig(): Boolean {
        return runCatching {
            val response = api.getMembershipConfig()
            if (response.isSuccess()) {
                val configList = response.body()?.data ?: emptyList()
                // 查询 userMembership:app，value="1" 表示开启
                val config = configList.find { it.key == "userMembership:app" }
                config?.value == "1"
            } else {
                false
            }
        }.getOrDefault(false)
    }

    /**
     * Unlike getUserInfo, this does not check the body code; HTTP success plus non-null data is
     * enough. The exception thrown below is caught by runCatching and handed back as a failure.
     */
    override suspend fun getCloudDiskStatus(userId: Long): Result<CloudDiskStatusDto> {
        return runCatching {
            val response = api.getCloudDiskStatus(userId)
            val body = response.body()
            val data = body?.data
            if (response.isSuccess() && data != null) {
                Result.success(data)
            } else {
                throw Exception(response.errorMessage())
            }
        }.getOrElse {
            Result.failure(it)
        }
    }

    /**
     * Success needs all three: HTTP success, code 0 and non-null data. Otherwise the body msg is
     * used, or the fallback text when there is none.
     */
    override suspend fun getUserInfo(): Result<UserInfoDto> {
        return runCatching {
            val response = api.getUserInfo()
            val body = response.body()
            val data = body?.data
            if (response.isSuccess() && body?.code == 0 && data != null) {
                Result.success(data)
            } else {
                throw Exception(body?.msg ?: "服务器异常")
            }
        }.getOrElse {
            Result.failure(it)
        }
    }

    /**
     * The outcome is only logged and any exception is swallowed, so callers never learn whether
     * the membership was created.
     */
    override suspend fun membershipCreate() {
        try {
            val params = hashMapOf<String, Any>("membership_type" to 1)
            val response = api.createMembership(params)
            Logger.d("membershipCreate: ${response.isSuccess()}")
        } catch (e: Exception) {
            Logger.d("membershipCreate error: ${e.message}")
        }
    }

    override suspend fun useItemCard(itemCardType: Int, playToken: String?): Result<Boolean> {
        return runCatching {
            val params = hashMapOf<String, Any>("item_card_type" to itemCardType)
            // play_token is added to the request only when it is non-null.
            playToken?.let { params["play_token"] = it }

            val response = api.useItemCard(params)
            val body = response.body()
            if (response.isSuccess() && body != null && body.code == 0) {
                // Even with code 0, a missing data object or a false success flag gives
                // Result.success(false) rather than a failure.
                Result.success(body.data?.success == true)
            } else {
                throw Exception(body?.msg ?: "服务器异常")
            }
        }.getOrElse {
            Result.failure(it)
        }
    }

    override suspend fun getPlayTimeInfo(playToken: String, queueFlag: Int): Result<PlayTimeInfoDto> {
        return safeApiCall { api.getPlayTimeInfo(playToken, queueFlag) }
    }

    override suspend fun getCurrentUseCloudSave(appId: Int, packageName: String): Result<CloudSaveData> {
        return runCatching {
            val response = api.getCurrentUseCloudSave(appId, packageName)
            if (response.isSuccess()) {
                val body = response.body()
                // This method does not check the body code; only the presence of data decides
                // success.
                if (body?.data != null) {
                    Result.success(body.data)
                } else {
                    throw Exception(body?.msg ?: "获取云存档失败")
                }
            } else {
                throw Exception("网络请求失败: ${response.code()}")
            }
        }.getOrElse {
            Result.failure(it)
        }
    }

    override suspend fun getItemCardSummary(itemCardId: Int?, itemCardType: Int?): Result<List<ItemCardSummary>> {
        return safeApiCall { api.getItemCardSummary(itemCardId, itemCardType) }
    }

    companion object {
        @Volatile
        private var instance: UserInfoRepositoryImpl? = null

        fun getInstance(): UserInfoRepositoryImpl {
            // Double-checked locking: the @Volatile field makes a finished instance visible to the
            // unlocked first read. The second check inside the lock stops two racing threads from
            // each creating one.
            return instance ?: synchronized(this) {
                instance ?: UserInfoRepositoryImpl().also { instance = it }
            }
        }
    }
}
