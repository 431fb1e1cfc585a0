package com.ixvonex.mohe_cloud_game.model

/**
 * How a live room plays the cloud game: PARTY and RELAY share one device among the room's players.
 */
enum class LiveRoomPlayMode {
    ONLINE,
    CHAT_ROOM,
    PARTY,
    RELAY,
}
