package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A prop for sale for coins; type is the item card type it gives, minutes the play time a card adds.
 */
data class PropMallItemDto(
    val id: Int = 0,
    val name: String = "",
    val type: Int = 0,
    val coin: Int = 0,
    val sort: Int? = null,
    val minutes: Int = 0,
    @SerializedName("image_url")
    val imageUrl: String? = null
) : Serializable
