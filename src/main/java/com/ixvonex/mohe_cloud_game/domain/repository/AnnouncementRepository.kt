/*
 * Supplies one page of a game's announcements and toggles "up" on one, with each result delivered
 * as a Flow of Result.
 */
package com.ixvonex.mohe_cloud_game.domain.repository

import kotlinx.coroutines.flow.Flow
import model.Announcement

interface AnnouncementRepository {
    fun getAnnouncement(appId: String, page: Int, size: Int): Flow<Result<List<Announcement>>>
    fun toggleUpAnnouncement(announcement: Announcement): Flow<Result<Boolean>>
}
