package danmakuconfig

import danmaku.RenderConfig

/** The challenge danmaku's look: four tracks, sizes in dp turned to pixels by density. */
object DanmakuRenderDefaults {
    fun createConfig(density: Float): RenderConfig = RenderConfig(
        trackCount = 4,
        fixedTrackHeightPx = null,
        trackSpacingPx = 6f * density,
        paddingTopPx = 8f * density,
        paddingBottomPx = 8f * density,
        exitOffsetPx = 16f * density,
        speedPxPerSecond = 120f * density,
        itemGapPx = 24f * density,
    )
}
