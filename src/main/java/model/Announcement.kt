package model

import com.ixvonex.mohe_cloud_game.data.remote.dto.UserInfoDto

/**
 * An announcement as the list shows it; isLiked and likeCount change as the user likes it.
 */
data class Announcement(
    val id: Long,
    val title: String,
    val content: String,
    val type: Int,
    val imageUrl: String,
    val createTime: Long,
    var likeCount: Int,
    var isLiked: Boolean,
    val userInfo: UserInfoDto?
)
