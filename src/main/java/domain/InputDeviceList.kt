/*
 * The keyboard records of one list answer, as InputDeviceListMapper builds them.
 */
package domain

import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto

data class InputDeviceList(
    val inputDevices: List<InputDeviceDto>
)
