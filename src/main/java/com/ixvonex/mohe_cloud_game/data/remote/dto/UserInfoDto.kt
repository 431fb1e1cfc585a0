/*
 * A user's id, nickname, avatar and membership_type; nickname and avatar stay null when absent.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

import com.google.gson.annotations.SerializedName

data class UserInfoDto(
    val id: Long = 0,
    val nickname: NickNameDto? = null,
    val avatar: AvatarDto? = null,
    @SerializedName("membership_type")
    val membershipType: Int = 0
)
