/*
 * A prop purchase reply with the item id (item_id), count and balance.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PropPurchaseResultDto(
    @SerializedName("item_id")
    val itemId: Int = 0,
    val count: Int = 0,
    val balance: Long = 0
)
