package model

/**
 * One danmaku line of a challenge moment; isSelf marks the current user's own.
 */
data class DanmakuItem(
    val id: Long,
    val content: String,
    val userId: Long?,
    val avatar: String,
    val isSelf: Boolean
)
