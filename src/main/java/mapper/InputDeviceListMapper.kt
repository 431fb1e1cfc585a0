/*
 * Turns a list answer into InputDeviceList; a null list becomes empty.
 */
package mapper

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceListDto
import domain.InputDeviceList

object InputDeviceListMapper {
    fun toDomain(dto: InputDeviceListDto) = InputDeviceList(dto.list.orEmpty())
}
