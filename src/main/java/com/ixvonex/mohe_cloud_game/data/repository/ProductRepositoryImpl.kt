/*
 * Wraps three calls on the shared API service in runCatching, so each failure comes back as a
 * failed Result instead of being thrown. The detail and create calls check the HTTP status, then
 * require code 0 and non-null data. One instance is shared through getInstance.
 */
package com.ixvonex.mohe_cloud_game.data.repository

import network.ApiClient
import repository.ProductRepository

class ProductRepositoryImpl : ProductRepository {
    companion object {
        @Volatile
        private var instance: ProductRepositoryImpl? = null
        /**
         * The volatile read skips locking once the instance is set, and the second check inside
         * synchronized stops two threads from both constructing one.
         */
        fun getInstance(): ProductRepositoryImpl = instance ?: synchronized(this) {
            instance ?: ProductRepositoryImpl().also {
                instance = it
            }
        }
    }

    private val apiService = ApiClient.apiService()

    override suspend fun getProductDetail() = runCatching {
        val response = apiService.getConfig("mohe_coin")

        if (response.isSuccessful) {
            val body = response.body() ?: throw Exception("Empty response body")
            val data = body.data
            if (body.code == 0 && data != null) {
                data
            } else {
                // A null or blank msg falls back to "Unknown error".
                throw Exception(body.msg.takeUnless { it.isNullOrBlank() } ?: "Unknown error")
            }
        } else {
            throw Exception("Network error: ${response.errorMessage()}")
        }
    }

    suspend fun getMoheCoinBalance() = runCatching {
        val response = apiService.getMoheCoinBalance()
        val body = response.body()
        // The HTTP status is not checked here, so a missing body ends in the "network error"
        // fallback.
        if (body == null || body.code != 0 || body.data == null) {
            throw Exception(body?.msg.takeUnless { it.isNullOrBlank() } ?: "network error")
        } else {
            body.data
        }
    }

    suspend fun productUnitCreate(skuId: Int, payMethod: Int) = runCatching {
        val map = HashMap<String, Any>()
        map["sku_id"] = skuId
        map["pay_method"] = payMethod
        // Only the sku and pay method vary between calls; pay_channel stays fixed.
        map["pay_channel"] = "app"
        val response = apiService.createProductUnit(map)

        if (response.isSuccessful) {
            val body = response.body() ?: throw Exception("Empty response body")
            val data = body.data
            if (body.code == 0 && data != null) {
                data
            } else {
                throw Exception(body.msg.takeUnless { it.isNullOrBlank() } ?: "Unknown error")
            }
        } else {
            throw Exception("Network error: ${response.errorMessage()}")
        }
    }
}
