package danmaku

/** An item about to scroll: its width and the container's, at nowMillis. */
data class ScheduleRequest(
    val nowMillis: Long,
    val itemWidthPx: Int,
    val containerWidthPx: Int,
)

/** Where and when an item scrolls: its track, its start time and how long it takes to cross. */
data class ItemSchedule(
    val trackIndex: Int,
    val startTimeMillis: Long,
    val durationMillis: Long,
)

/** Hands out tracks so that items on one track never overlap. */
interface TrackScheduler {
    val trackCount: Int

    /** The earliest time at which some track takes a new item. */
    fun nextAvailableTimeMillis(nowMillis: Long): Long

    fun schedule(request: ScheduleRequest): ItemSchedule

    fun reset()
}

/**
 * Every item moves at the same speed, so an item that enters a track once the one before it has
 * fully entered, plus the gap, never catches it up. The topmost free track is taken first.
 */
class DefaultTrackScheduler(private val config: RenderConfig) : TrackScheduler {
    override val trackCount: Int = config.trackCount
    private val freeAtMillis = LongArray(trackCount)

    override fun nextAvailableTimeMillis(nowMillis: Long): Long = freeAtMillis.minOrNull() ?: nowMillis

    override fun schedule(request: ScheduleRequest): ItemSchedule {
        val track = freeAtMillis.indices.firstOrNull { freeAtMillis[it] <= request.nowMillis }
            ?: freeAtMillis.indices.minByOrNull { freeAtMillis[it] }!!
        val start = maxOf(request.nowMillis, freeAtMillis[track])
        freeAtMillis[track] = start + millisFor(request.itemWidthPx + config.itemGapPx)
        val distance = request.containerWidthPx + request.itemWidthPx + config.exitOffsetPx
        return ItemSchedule(track, start, millisFor(distance))
    }

    override fun reset() {
        freeAtMillis.fill(0L)
    }

    private fun millisFor(distancePx: Float): Long = (distancePx * 1000f / config.speedPxPerSecond).toLong()
}
