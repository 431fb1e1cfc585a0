package com.ixvonex.mohe_cloud_game.keyboard.constants

/** The on-screen controls laid over the game: a virtual keyboard or an Xbox-style gamepad. */
enum class AppVirtualOperateType {
    APP_KEYBOARD,
    APP_STICK_XBOX
}
