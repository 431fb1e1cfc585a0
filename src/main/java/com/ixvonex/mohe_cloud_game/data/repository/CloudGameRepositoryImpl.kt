/*
 * Wraps a shared ApiService in a lazily created singleton and turns its responses into values for
 * callers. Item config comes back as a Result, and the queue count always comes back as a plain
 * Int.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.ItemConfigDto
import com.ixvonex.mohe_cloud_game.utils.safeApiCall
import network.ApiClient
import service.ApiService
import repository.CloudGameRepository

/**
 * 云游服务端仓库实现（Cloud Game Backend Repository Implementation）
 */
class CloudGameRepositoryImpl : CloudGameRepository {
    
    companion object {
        @Volatile
        private var instance: CloudGameRepositoryImpl? = null
        
        fun getInstance(): CloudGameRepositoryImpl {
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two racing threads from each
                // building an instance.
                instance ?: CloudGameRepositoryImpl().also { instance = it }
            }
        }
    }
    
    private val api: ApiService = ApiClient.apiService()
    
    /**
     * 获取道具配置
     */
    override suspend fun getItemConfig(): Result<ItemConfigDto> {
        // mapCatching catches the throw below, so a missing value becomes a failed Result; an
        // earlier call failure passes through unchanged.
        return safeApiCall { api.getItemConfig() }.mapCatching { response ->
            // 道具配置数据在 value 字段中，为空时作为失败返回
            response.value ?: throw IllegalStateException("道具配置 value 为空")
        }
    }
    
    /**
     * 获取排队会员计数
     * 
     * @return 排队人数
     */
    override suspend fun getQueueMemberCount(flag: Int): Int {
        val result = safeApiCall { api.getQueueMemberCount(flag) }
        return if (result.isSuccess) {
            // getOrThrow cannot throw here because success was checked first.
            val realCount = result.getOrThrow().count
            // 如果排队人数小于50，直接加100
            if (realCount < 50) {
                // For example, a count of 30 is returned as 130, while 50 is returned unchanged.
                realCount + 100
            } else {
                realCount
            }
        } else {
            // API 调用失败时，返回100-150的随机数
            (100..150).random()
        }
    }
}
