package danmaku

/**
 * How danmaku are laid out and moved. Sizes are in pixels; items scroll at speedPxPerSecond and
 * keep itemGapPx from the item before them on the same track.
 */
data class RenderConfig(
    val trackCount: Int,
    val fixedTrackHeightPx: Float?,
    val trackSpacingPx: Float,
    val paddingTopPx: Float,
    val paddingBottomPx: Float,
    val exitOffsetPx: Float,
    val speedPxPerSecond: Float,
    val itemGapPx: Float,
)
