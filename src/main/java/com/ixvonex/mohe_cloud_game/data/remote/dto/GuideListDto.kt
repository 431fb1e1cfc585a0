/*
 * A list of guides in data, with the total the server reports.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class GuideListDto(
    val data: List<GuideDto> = emptyList(),
    val total: Int = 0
)
