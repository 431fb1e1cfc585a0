package com.ixvonex.mohe_cloud_game.data.mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.AnnouncementDto
import model.Announcement

object AnnouncementMapper {
    /** A missing image becomes "", which the list shows as no image. */
    fun map(dto: AnnouncementDto) = Announcement(
        id = dto.id,
        title = dto.title,
        content = dto.content,
        type = dto.type,
        imageUrl = dto.imageUrl.orEmpty(),
        createTime = dto.createTime,
        likeCount = dto.likeCount,
        isLiked = dto.isUp,
        userInfo = dto.userInfo
    )
}
