package com.ixvonex.mohe_cloud_game.keyboard.model

import com.google.gson.annotations.SerializedName

/**
 * A keyboard layout as the player edits it; it goes to the server as a keyboard's content.
 */
data class ControllerInfo(
    @SerializedName("user_id")
    var userId: String = "",
    @SerializedName("game_id")
    var gameId: String = "",
    var type: Int = 0,
    var name: String? = null
)
