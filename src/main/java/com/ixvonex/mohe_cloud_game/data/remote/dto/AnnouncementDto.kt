/*
 * Gson fills an announcement from the server's JSON and maps the snake_case keys through
 * @SerializedName. Keys left out keep these defaults, and a missing image or user stays null.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AnnouncementDto(
    val id: Long = 0,
    val title: String = "",
    val content: String = "",
    val type: Int = 0,
    @SerializedName("image_url")
    val imageUrl: String? = null,
    @SerializedName("create_time")
    val createTime: Long = 0,
    @SerializedName("like_count")
    val likeCount: Int = 0,
    @SerializedName("is_up")
    val isUp: Boolean = false,
    @SerializedName("user_info")
    val userInfo: UserInfoDto? = null
)
