/*
 * Maps a keyboard record by letting KeyboardDataCorrector overwrite its layout's stale copies.
 */
package mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import dtoToDomain.KeyboardDataCorrector

object InputDeviceMapper {
    fun map(dto: InputDeviceDto): InputDeviceDto = KeyboardDataCorrector.correctInputDevice(dto)
}
