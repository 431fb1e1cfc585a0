package liveroom

/** What a voice message shows: whether it is the one playing, and its length when known. */
data class LiveRoomVoiceUiState(
    val isPlaying: Boolean,
    val showDuration: Boolean,
    val durationText: String
)

object LiveRoomVoiceUiStateResolver {
    fun resolve(message: LiveRoomOverlayMessage, playingId: String?): LiveRoomVoiceUiState {
        val seconds = message.voiceDurationSeconds
        return LiveRoomVoiceUiState(
            isPlaying = playingId != null && playingId == message.messageId,
            showDuration = seconds > 0,
            durationText = if (seconds > 0) "$seconds\"" else ""
        )
    }
}
