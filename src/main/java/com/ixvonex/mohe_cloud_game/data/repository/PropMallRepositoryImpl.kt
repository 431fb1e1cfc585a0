/*
 * Fetches prop mall data through the shared API service (payment methods, coin balance, item list
 * and purchases) and hands each outcome back as a Result rather than a raw response. Three calls
 * unwrap the response envelope the same way: an empty body, a nonzero code or missing data becomes
 * an exception carrying the server message. The list call goes through safeApiCall and is then
 * reordered by descending sort value. Callers share one instance through getInstance.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import com.ixvonex.mohe_cloud_game.data.remote.dto.EnablePaymentsDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropPurchaseResultDto
import com.ixvonex.mohe_cloud_game.utils.safeApiCall
import model.CoinBalanceDto
import network.ApiClient

/**
 * 道具商城仓库实现
 */
class PropMallRepositoryImpl {

    private val service = ApiClient.apiService()

    companion object {
        @Volatile
        private var instance: PropMallRepositoryImpl? = null

        // Double-checked locking: the volatile read skips the lock once set, and the second check
        // inside synchronized stops two racing threads from each building an instance.
        fun getInstance(): PropMallRepositoryImpl {
            return instance ?: synchronized(this) {
                instance ?: PropMallRepositoryImpl().also { instance = it }
            }
        }
    }

    /**
     * 获取可用的支付方式
     */
    suspend fun getEnablePayments(): Result<EnablePaymentsDto> {
        return runCatching {
            val response = service.getEnablePayments()
            val bodyDto = response.body()
            if (bodyDto == null) {
                throw Exception("响应体为空")
            }
            
            // Success needs both code 0 and non-null data, so code 0 with null data still fails.
            if (bodyDto.code == 0 && bodyDto.data != null) {
                bodyDto.data
            } else {
                // A blank msg falls back to the generic error text.
                throw Exception(bodyDto.msg.takeIf { it.isNotBlank() } ?: "未知错误")
            }
        }
    }

    /**
     * 获取平台币余额
     */
    suspend fun getMoheCoinBalance(): Result<CoinBalanceDto> {
        return runCatching {
            val response = service.getMoheCoinBalance()
            val bodyDto = response.body()
            if (bodyDto == null) {
                throw Exception("响应体为空")
            }
            
            if (bodyDto.code == 0 && bodyDto.data != null) {
                bodyDto.data
            } else {
                throw Exception(bodyDto.msg.takeIf { it.isNotBlank() } ?: "未知错误")
            }
        }
    }

    /**
     * 获取道具商城列表
     */
    suspend fun getPropMallList(name: String = "", sortPrice: String = ""): Result<List<PropMallItemDto>> {
        // The sort runs only on a successful result, and a failure passes through map untouched.
        return safeApiCall {
            service.getPropMallList(name = name, sortPrice = sortPrice)
        }.map { list ->
            list.sortedWith(SortDescendingComparator())  // 大的放前面
        }
    }

    /**
     * 购买道具
     */
    suspend fun purchaseProp(itemId: Int, count: Int): Result<PropPurchaseResultDto> {
        return runCatching {
            val requestBody = hashMapOf("item_id" to itemId, "count" to count)
            val response = service.purchaseProp(requestBody)
            val bodyDto = response.body()
            if (bodyDto == null) {
                throw Exception("响应体为空")
            }
            
            if (bodyDto.code == 0 && bodyDto.data != null) {
                bodyDto.data
            } else {
                throw Exception(bodyDto.msg.takeIf { it.isNotBlank() } ?: "未知错误")
            }
        }
    }

    class SortDescendingComparator<T> : Comparator<T> {

        /**
         * Only PropMallItemDto values expose sort, and a null sort counts as 0. Since sortedWith
         * is stable, ties keep server order: sorts 3, null, 5 come out 5, 3, null.
         */
        override fun compare(a: T, b: T): Int {
            // 获取 sort 值，为空时按 0 处理
            val aSortValue = (a as? PropMallItemDto)?.sort ?: 0
            val bSortValue = (b as? PropMallItemDto)?.sort ?: 0

            // 反转比较顺序，大的排前面
            return compareValues(bSortValue, aSortValue)
        }
    }
}
