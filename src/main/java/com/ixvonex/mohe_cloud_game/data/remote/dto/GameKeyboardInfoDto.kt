package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * The keyboards of one game and type: the official ones and the user's own.
 */
data class GameKeyboardInfoDto(
    val official: List<InputDeviceDto> = emptyList(),
    val custom: List<InputDeviceDto> = emptyList()
)
