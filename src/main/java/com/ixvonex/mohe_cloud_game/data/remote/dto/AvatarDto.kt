/*
 * An avatar image URL; an absent url key leaves it empty.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class AvatarDto(
    val url: String = ""
)
