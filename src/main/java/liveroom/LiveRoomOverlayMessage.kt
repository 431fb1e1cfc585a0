package liveroom

import com.ixvonex.mohe_cloud_game.live.LiveRoomOverlayMessageType

/** One message of the live room overlay: a text, or a voice clip at voiceUrl (a URL or a file path). */
data class LiveRoomOverlayMessage(
    val messageId: String,
    val type: LiveRoomOverlayMessageType,
    val userId: String = "",
    val senderName: String = "",
    val content: String = "",
    val voiceUrl: String = "",
    val voiceDurationSeconds: Int = 0,
    val isSelf: Boolean = false
)
