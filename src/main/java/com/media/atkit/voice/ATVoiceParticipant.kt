/*
 * Holds one voice participant's identity, metadata, speaking, mute and local flags.
 */
package com.media.atkit.voice

data class ATVoiceParticipant(
    val identity: String,
    val metadata: String?,
    val isSpeaking: Boolean,
    val isMicMuted: Boolean,
    val isLocal: Boolean,
)
