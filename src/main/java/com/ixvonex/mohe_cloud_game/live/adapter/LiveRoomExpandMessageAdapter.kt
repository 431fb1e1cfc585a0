/*
 * Backs the expanded live-room message list, showing text messages and voice messages with two
 * view types. onBindViewHolder decides per row whether the sender is the local user and, for voice
 * rows, asks LiveRoomVoiceUiStateResolver for the animation and duration state, based on
 * playingId. setPlayingId rebinds only the rows whose playing state changed, not the whole list.
 * Taps on a voice bubble are passed to the listener set by setOnVoiceClickListener. The voice view
 * holder owns an endless pulse animator, which bind and recycling start and stop.
 */
package com.ixvonex.mohe_cloud_game.live.adapter

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.databinding.ItemLiveRoomExpandMessageBinding
import com.ixvonex.mohe_cloud_game.databinding.ItemLiveRoomExpandMessageVoiceBinding
import com.ixvonex.mohe_cloud_game.live.LiveRoomOverlayMessageType
import liveroom.LiveRoomOverlayMessage
import liveroom.LiveRoomVoiceUiStateResolver

internal class LiveRoomExpandMessageAdapter :
    BaseQuickAdapter<LiveRoomOverlayMessage, RecyclerView.ViewHolder>() {
    /**
     * This colour is used for the text or name of messages sent by the local user.
     */
    private val highlightColor = Color.parseColor("#22C992")
    private var playingId: String? = null
    /**
     * While this is empty, only the message's own isSelf flag can mark a row as self.
     */
    private var selfUserId: String = ""
    private var onVoiceClickListener: ((LiveRoomOverlayMessage) -> Unit)? = null

    /**
     * Only VOICE maps to the voice layout, and every other message type is drawn as a text row.
     */
    override fun getItemViewType(position: Int, list: List<LiveRoomOverlayMessage>): Int {
        return if (list[position].type == LiveRoomOverlayMessageType.VOICE) {
            TYPE_VOICE
        } else {
            TYPE_TEXT
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_VOICE) {
            VoiceMessageVH(parent)
        } else {
            TextMessageVH(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: LiveRoomOverlayMessage?) {
        // A null item skips binding, so the holder keeps whatever it showed before.
        item ?: return
        val isSelf = isSelfMessage(item)
        when (holder) {
            is TextMessageVH -> holder.bind(item, isSelf, highlightColor)
            is VoiceMessageVH -> {
                // The resolver takes the message and the current playingId and supplies isPlaying,
                // showDuration and durationText.
                val uiState = LiveRoomVoiceUiStateResolver.resolve(item, playingId)
                holder.bind(
                    message = item,
                    isSelf = isSelf,
                    textColor = highlightColor,
                    animate = uiState.isPlaying,
                    showDuration = uiState.showDuration,
                    durationText = uiState.durationText,
                    onVoiceClickListener = onVoiceClickListener
                )
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? VoiceMessageVH)?.onRecycled()
        super.onViewRecycled(holder)
    }

    fun setMessages(newMessages: List<LiveRoomOverlayMessage>) {
        // The list is copied, so later changes to the caller's list do not alter the adapter's
        // items.
        submitList(newMessages.toList())
    }

    fun setSelfUserId(userId: String) {
        selfUserId = userId
    }

    fun setOnVoiceClickListener(listener: ((LiveRoomOverlayMessage) -> Unit)?) {
        onVoiceClickListener = listener
    }

    fun setPlayingId(id: String?) {
        // When the same id arrives again, no row is rebound, which avoids restarting binds for an
        // unchanged state.
        if (playingId == id) return
        val oldId = playingId
        playingId = id
        // Rebind both the previously playing and the newly playing voice item.
        refreshVoiceItem(oldId)
        refreshVoiceItem(id)
    }

    private fun refreshVoiceItem(id: String?) {
        // For example, going from nothing playing to A refreshes only A, because the old id is
        // null.
        if (id.isNullOrBlank()) return
        // The scan is linear and finds the first voice item with that id; if the message is no
        // longer listed, nothing is refreshed.
        val index = items.indexOfFirst {
            it.type == LiveRoomOverlayMessageType.VOICE && it.messageId == id
        }
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    private fun isSelfMessage(message: LiveRoomOverlayMessage): Boolean {
        // For example, with isSelf false, selfUserId "u1" and userId "u1", the result is true; two
        // blank ids never count as a match.
        return message.isSelf ||
            (selfUserId.isNotBlank() && message.userId.isNotBlank() && message.userId == selfUserId)
    }

    private class TextMessageVH(
        parent: ViewGroup,
        val binding: ItemLiveRoomExpandMessageBinding =
            ItemLiveRoomExpandMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(message: LiveRoomOverlayMessage, isSelf: Boolean, textColor: Int) {
            // Blank content is replaced by a fixed placeholder, so the row never shows only a
            // name.
            val content = message.content.ifBlank { "空消息" }
            binding.tvContent.text = "${message.senderName}：$content"
            binding.tvContent.setTextColor(if (isSelf) textColor else Color.WHITE)
        }
    }

    private class VoiceMessageVH(
        parent: ViewGroup,
        val binding: ItemLiveRoomExpandMessageVoiceBinding =
            ItemLiveRoomExpandMessageVoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root) {
        private var animator: ObjectAnimator? = null

        fun bind(
            message: LiveRoomOverlayMessage,
            isSelf: Boolean,
            textColor: Int,
            animate: Boolean,
            showDuration: Boolean,
            durationText: String,
            onVoiceClickListener: ((LiveRoomOverlayMessage) -> Unit)?
        ) {
            val nameColor = if (isSelf) {
                textColor
            } else {
                // Messages from other senders get a muted colour from resources instead of the
                // highlight.
                ContextCompat.getColor(binding.root.context, R.color.white_60)
            }
            binding.tvName.text = "${message.senderName}："
            binding.tvName.setTextColor(nameColor)
            binding.viewVoiceBar.setBackgroundResource(R.drawable.bg_live_room_voice_bubble_bar)
            if (showDuration) {
                binding.tvDuration.visibility = View.VISIBLE
                binding.tvDuration.text = durationText
            } else {
                // GONE removes the space the duration label would take, rather than just hiding
                // it.
                binding.tvDuration.visibility = View.GONE
            }
            // Each notifyItemChanged from setPlayingId comes through here, so this line starts or
            // stops the pulse.
            if (animate) startAnimation() else stopAnimation()
            // The listener is captured on each bind, so a click reports the item currently bound;
            // a null listener makes the tap do nothing.
            binding.layoutVoice.setOnClickListener { onVoiceClickListener?.invoke(message) }
        }

        fun onRecycled() {
            stopAnimation()
        }

        // Pulses the voice icon in an endless loop while the message is playing.
        private fun startAnimation() {
            // This guard stops a rebind of a row that is still playing from restarting the pulse
            // halfway through.
            if (animator?.isRunning == true) return
            val scaleX = PropertyValuesHolder.ofFloat(
                View.SCALE_X,
                1f,
                0.84f,
                1f
            )
            val scaleY = PropertyValuesHolder.ofFloat(
                View.SCALE_Y,
                1f,
                0.7f,
                1f
            )
            val alpha = PropertyValuesHolder.ofFloat(
                View.ALPHA,
                1f,
                0.78f,
                1f
            )
            animator = ObjectAnimator.ofPropertyValuesHolder(binding.ivVoice, scaleX, scaleY, alpha).apply {
                // One cycle lasts 560 ms and then restarts from the beginning: scale X goes 1 to
                // 0.84 to 1, scale Y goes 1 to 0.7 to 1, and alpha goes 1 to 0.78 to 1.
                duration = 560L
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.RESTART
                interpolator = LinearInterpolator()
                start()
            }
        }

        private fun stopAnimation() {
            // Cancelling can leave the icon partway through a cycle, so scale and alpha are reset
            // to 1 explicitly.
            animator?.cancel()
            animator = null
            binding.ivVoice.scaleX = 1f
            binding.ivVoice.scaleY = 1f
            binding.ivVoice.alpha = 1f
        }
    }

    companion object {
        /**
         * These two values are the view types returned by getItemViewType and checked in
         * onCreateViewHolder.
         */
        private const val TYPE_TEXT = 0
        private const val TYPE_VOICE = 1
    }
}
