package com.ixvonex.mohe_cloud_game.live

/** The kinds of message the live room overlay lists. */
enum class LiveRoomOverlayMessageType {
    TEXT,
    VOICE
}
