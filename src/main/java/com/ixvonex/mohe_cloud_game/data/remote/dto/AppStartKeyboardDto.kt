package com.ixvonex.mohe_cloud_game.data.remote.dto

/**
 * The keyboard a game starts with, null when it has none.
 */
data class AppStartKeyboardDto(
    val keyboard: InputDeviceDto? = null
)
