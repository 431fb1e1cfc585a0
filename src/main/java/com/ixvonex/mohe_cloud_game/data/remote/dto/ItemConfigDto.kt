package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Prop settings: the item card type used automatically when play time runs out.
 */
data class ItemConfigDto(
    @SerializedName("auto_use_item_card_type")
    val autoUseItemCardType: Int = 0
)
