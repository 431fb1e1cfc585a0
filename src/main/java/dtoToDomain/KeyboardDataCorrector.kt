package dtoToDomain

import com.ixvonex.mohe_cloud_game.data.remote.dto.AppStartKeyboardDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.GameKeyboardInfoDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto

/**
 * A keyboard's layout keeps its own copy of the name, type and ids, which a rename (sent beside the
 * layout) leaves stale: the record's values win.
 */
object KeyboardDataCorrector {
    fun correctInputDevice(dto: InputDeviceDto): InputDeviceDto {
        val content = dto.content ?: return dto
        return dto.copy(
            content = content.copy(
                name = dto.name ?: content.name,
                type = dto.type,
                userId = dto.userId ?: content.userId,
                gameId = dto.appId ?: content.gameId
            )
        )
    }

    fun correctGameKeyboardInfo(dto: GameKeyboardInfoDto) = GameKeyboardInfoDto(
        official = dto.official.map(::correctInputDevice),
        custom = dto.custom.map(::correctInputDevice)
    )

    fun correctAppStartKeyboard(dto: AppStartKeyboardDto) =
        AppStartKeyboardDto(dto.keyboard?.let(::correctInputDevice))
}
