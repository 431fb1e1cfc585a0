/*
 * Whether using an item card succeeded; null if the server omits success.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class ItemCardUseResultDto(
    val success: Boolean? = null
)
