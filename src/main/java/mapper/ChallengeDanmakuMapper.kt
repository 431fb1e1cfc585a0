package mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeDanmakuDto
import model.DanmakuItem

object ChallengeDanmakuMapper {
    /** The user's own new danmaku: it shows with the session's user and avatar. */
    fun toCreatedItem(response: ChallengeDanmakuDto, currentUserId: Long?, currentUserAvatar: String) =
        DanmakuItem(response.id, response.content, currentUserId, currentUserAvatar, isSelf = true)

    fun toRowItem(dto: ChallengeDanmakuDto) =
        DanmakuItem(dto.id, dto.content, dto.userId, dto.avatar.orEmpty(), isSelf = false)
}
