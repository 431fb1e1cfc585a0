package danmakumodel

/** One challenge danmaku. */
data class DanmakuItem(
    val content: String,
)
