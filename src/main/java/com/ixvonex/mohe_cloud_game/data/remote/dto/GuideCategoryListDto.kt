/*
 * Guide categories in data, with the total the server reports.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class GuideCategoryListDto(
    val data: List<GuideCategoryDto> = emptyList(),
    val total: Int = 0
)
