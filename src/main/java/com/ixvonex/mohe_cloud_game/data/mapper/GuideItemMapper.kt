/*
 * Passes a guide's id, title, url and type to GuideItem positionally, in that order.
 */
package com.ixvonex.mohe_cloud_game.data.mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.GuideDto
import model.GuideItem

object GuideItemMapper {
    fun toDomain(dto: GuideDto) = GuideItem(dto.id, dto.title, dto.url, dto.type)
}
