/*
 * Copies a server guide category's id and name, unchanged, into GuideCategory.
 */
package com.ixvonex.mohe_cloud_game.data.mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.GuideCategoryDto
import com.ixvonex.mohe_cloud_game.domain.model.GuideCategory

object GuideCategoryMapper {
    fun toDomain(dto: GuideCategoryDto) = GuideCategory(dto.id, dto.name)
}
