/*
 * Copies a rank answer's rank, time and total into ChallengeRankItem.
 */
package leaderboard

import com.ixvonex.mohe_cloud_game.data.remote.dto.ChallengeRankDto
import model.ChallengeRankItem

object ChallengeLeaderboardMapper {
    fun map(dto: ChallengeRankDto) = ChallengeRankItem(dto.rank, dto.timeSecond, dto.total)
}
