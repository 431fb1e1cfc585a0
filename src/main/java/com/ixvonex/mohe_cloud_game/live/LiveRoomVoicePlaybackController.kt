/*
 * Plays live-room voice messages one at a time through a single ExoPlayer and reports the id of
 * the message being played through onPlayingMessageChanged, with null when playback ends.
 * handleMessage keeps only voice messages and toggles between play and stop. play always stops the
 * previous message before starting the next one. The player listener calls stop when a track ends
 * naturally or fails. release must be the last call.
 */
package com.ixvonex.mohe_cloud_game.live

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import liveroom.LiveRoomOverlayMessage
import com.media.atkit.utils.LogUtils

class LiveRoomVoicePlaybackController(
    context: Context,
    private val onPlayingMessageChanged: (String?) -> Unit = {},
    private val onPlaybackError: (String) -> Unit = {}
) {
    private val player: ExoPlayer = ExoPlayer.Builder(context).build()
    // Null means nothing is playing; stop uses this as its guard, so the id must be set for a
    // started track to be cleaned up.
    var currentMessageId: String? = null
        private set

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            // A natural end clears the id, so listeners learn playback finished without any user
            // action.
            if (playbackState == Player.STATE_ENDED) {
                stop()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            LogUtils.e("房间语音播放失败: ${error.message}")
            stop()
            onPlaybackError("语音播放失败")
        }
    }

    init {
        player.addListener(playerListener)
    }

    fun play(message: LiveRoomOverlayMessage) {
        // When switching from message A to message B, listeners first receive null and then B's
        // id.
        stop()
        val source = message.voiceUrl.trim()
        if (source.isBlank()) {
            onPlaybackError("语音暂不可播放")
            return
        }
        // Remote sources are streamed, anything else is treated as a local file path.
        val mediaUri = if (source.startsWith("http://") || source.startsWith("https://")) {
            Uri.parse(source)
        } else {
            Uri.fromFile(File(source))
        }
        // The id is set before prepare so that a later end or error reaches stop with an id to
        // clear.
        currentMessageId = message.messageId
        onPlayingMessageChanged(currentMessageId)
        player.setMediaItem(MediaItem.fromUri(mediaUri))
        player.prepare()
        player.playWhenReady = true
    }

    fun handleMessage(message: LiveRoomOverlayMessage) {
        if (message.type != LiveRoomOverlayMessageType.VOICE) return
        // A whitespace-only url passes this check, and play then reports an error after trimming
        // it.
        if (message.voiceUrl.isBlank()) return
        // Tapping the message that is already playing stops it.
        if (currentMessageId == message.messageId) {
            stop()
        } else {
            play(message)
        }
    }

    fun stop() {
        // This guard makes stop idempotent, and it means no null callback fires when nothing was
        // playing.
        if (currentMessageId == null) {
            return
        }
        player.stop()
        player.clearMediaItems()
        currentMessageId = null
        onPlayingMessageChanged(null)
    }

    fun release() {
        stop()
        player.release()
    }
}
