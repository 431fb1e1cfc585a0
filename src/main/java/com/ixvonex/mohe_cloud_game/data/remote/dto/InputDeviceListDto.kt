/*
 * Keyboards wrapped under list, which stays null when that key is absent.
 */
package com.ixvonex.mohe_cloud_game.data.remote.dto

data class InputDeviceListDto(
    val list: List<InputDeviceDto>? = null
)
