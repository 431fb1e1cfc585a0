package mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.GameDurationDto
import domain.GameDuration

object GameDurationMapper {
    /** Whole minutes only: 3725 s is 1 h 2 min. */
    fun toDomain(dto: GameDurationDto) = GameDuration(dto.totalSeconds / 3600, dto.totalSeconds % 3600 / 60)
}
