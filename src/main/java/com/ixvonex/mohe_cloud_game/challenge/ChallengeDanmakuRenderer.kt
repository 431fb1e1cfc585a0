/*
 * Shows danmaku views that scroll right to left across a FrameLayout. Items wait in a priority
 * queue and a normal queue; dispatchPendingItems measures each one against the layer's current
 * size, asks the TrackScheduler for a track and start time, then posts the view to slide past the
 * left edge. When no track is free yet, it posts a single deferred frame for the scheduler's next
 * available time. setItems starts a repeating loop that re-enqueues the whole list after every
 * item of a pass finishes, and a generation counter makes loops from before a reset or a newer
 * setItems inert.
 */
package com.ixvonex.mohe_cloud_game.challenge

import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.annotation.MainThread
import danmaku.DefaultItemViewFactory
import danmaku.DefaultTrackScheduler
import danmaku.ItemSchedule
import danmaku.ItemViewFactory
import danmaku.RenderConfig
import danmaku.ScheduleRequest
import danmaku.TrackScheduler
import danmakuconfig.DanmakuRenderDefaults
import model.DanmakuItem
import java.util.ArrayDeque
import java.util.LinkedHashSet
import kotlin.math.floor
import kotlin.math.roundToInt

internal class ChallengeDanmakuRenderer(
    private val layer: FrameLayout,
    private val config: RenderConfig = DanmakuRenderDefaults.createConfig(layer.resources.displayMetrics.density),
    private val scheduler: TrackScheduler = DefaultTrackScheduler(config),
    private val itemViewFactory: ItemViewFactory = DefaultItemViewFactory(),
    private val nowMillis: () -> Long = { SystemClock.uptimeMillis() },
) {
    // loopGeneration stays null for items added directly, so completing them never touches loop
    // counters.
    data class PendingItem(
        val view: View,
        val loopGeneration: Long? = null,
    )

    // Layout decisions fixed at dispatch time, so a later resize does not move an item that is
    // already scheduled.
    private data class ScheduledItem(
        val view: View,
        val schedule: ItemSchedule,
        val containerWidthPx: Int,
        val topMarginPx: Int,
        val loopGeneration: Long?,
    )

    // remaining counts items of the current pass not yet finished, dropped or failed to post;
    // shownCount counts those actually added to the layer, so a pass where nothing could show ends
    // the loop instead of repeating.
    private class DanmakuLoop(
        val items: List<DanmakuItem>,
        val generation: Long,
        var remaining: Int = 0,
        var shownCount: Int = 0,
    )

    // pollNextItem always drains this queue before pendingQueue.
    private val priorityQueue = ArrayDeque<PendingItem>()
    private val pendingQueue = ArrayDeque<PendingItem>()
    // Show runnables still posted to the layer, kept so clearAll can remove them.
    private val scheduledRunnables = LinkedHashSet<Runnable>()
    private val activeViews = LinkedHashSet<View>()
    private var frameCallback: Runnable? = null
    // Target time of the posted frame callback, letting scheduleFrame keep only the earliest one.
    private var nextFrameTimeMillis: Long? = null
    private var batchCallback: Runnable? = null
    private var currentLoop: DanmakuLoop? = null
    // Bumped by setItems and advanceGeneration; loop items carrying an older value are ignored by
    // findCurrentLoop.
    private var loopGeneration: Long = 0L
    private var released = false
    // Dispatch gives up while width or track height is zero, so a layout pass with a nonzero size
    // retries it.
    private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        if (!released && right > left && bottom > top) {
            dispatchPendingItems()
        }
    }

    init {
        // computeTopMargin places tracks using config.trackCount, so the scheduler's track indices
        // must use the same count.
        require(scheduler.trackCount == config.trackCount) { "Scheduler trackCount must match render config trackCount" }
        layer.addOnLayoutChangeListener(layoutChangeListener)
    }

    @MainThread
    fun setVisible(visible: Boolean) {
        if (released) return
        layer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    @MainThread
    fun reset() {
        if (released) return
        clearAll()
    }

    @MainThread
    fun addItem(item: DanmakuItem) {
        addItem(item, priority = false)
    }

    @MainThread
    fun addItem(item: DanmakuItem, priority: Boolean) {
        if (released) return
        addItemView(itemViewFactory.createView(layer, item), priority)
    }

    @MainThread
    fun addItemView(itemView: View) {
        addItemView(itemView, priority = false)
    }

    @MainThread
    fun addItemView(itemView: View, priority: Boolean) {
        if (released) return
        // showItem attaches the view to the layer, which fails for a view that already has a
        // parent.
        require(itemView.parent == null) { "Danmaku item View must not have a parent" }
        enqueue(PendingItem(itemView), priority, dispatchNow = true)
    }

    @MainThread
    fun release() {
        if (released) return
        clearAll()
        released = true
        layer.removeOnLayoutChangeListener(layoutChangeListener)
        layer.visibility = View.INVISIBLE
    }

    @MainThread
    fun setItems(items: List<DanmakuItem>) {
        if (released) return
        // Items of the previous pass that are already queued still show, but their generation no
        // longer matches, so their completions are ignored.
        cancelBatchCallback()
        loopGeneration += 1
        val currentGeneration = loopGeneration
        // Copies the list so that later changes by the caller do not alter the loop.
        val batch = items.toList()
        // An empty list only stops any running loop.
        if (batch.isEmpty()) {
            currentLoop = null
            return
        }

        val loop = DanmakuLoop(batch, currentGeneration)
        currentLoop = loop
        enqueueLoopItems(loop)
    }

    private fun enqueue(pending: PendingItem, priority: Boolean, dispatchNow: Boolean) {
        if (priority) {
            priorityQueue.addLast(pending)
        } else {
            pendingQueue.addLast(pending)
        }
        if (dispatchNow) {
            dispatchPendingItems()
        }
    }

    private fun enqueueLoopItems(loop: DanmakuLoop) {
        // Drops a batch callback that belongs to a superseded loop.
        if (released || currentLoop !== loop || loop.generation != loopGeneration) return
        loop.remaining = loop.items.size
        loop.shownCount = 0
        // Queues the whole pass first and dispatches once afterwards.
        loop.items.forEach { item ->
            enqueue(
                PendingItem(itemViewFactory.createView(layer, item), loopGeneration = loop.generation),
                priority = false,
                dispatchNow = false,
            )
        }
        dispatchPendingItems()
    }

    private fun advanceGeneration() {
        loopGeneration += 1
        currentLoop = null
        cancelBatchCallback()
    }

    private fun cancelBatchCallback() {
        batchCallback?.let(layer::removeCallbacks)
        batchCallback = null
    }

    private fun clearAll() {
        advanceGeneration()
        priorityQueue.clear()
        pendingQueue.clear()
        cancelFrameCallback()
        // Clearing the end action keeps it from touching activeViews or loop counters for views
        // that are being torn down.
        scheduledRunnables.forEach(layer::removeCallbacks)
        scheduledRunnables.clear()
        activeViews.toList().forEach { view ->
            view.animate().withEndAction(null).cancel()
        }
        activeViews.clear()
        layer.removeAllViews()
        // Frees every track so the next items can start immediately.
        scheduler.reset()
    }

    private fun dispatchPendingItems() {
        if (released || !hasPendingItems()) return
        val containerWidthPx = layer.width
        // The height of one track in pixels, used as the measure limit and the slot height.
        val trackHeightPx = computeTrackHeight(layer.height)
        // Items stay queued; the layout listener retries once the layer has a size.
        if (containerWidthPx <= 0 || trackHeightPx <= 0) return

        while (!released && hasPendingItems()) {
            val currentTimeMillis = nowMillis()
            // 还没有空闲轨道时，等到最早可用的时间再派发。
            val nextScheduleTime = scheduler.nextAvailableTimeMillis(currentTimeMillis)
            // For example, now 1000 and next free time 1250: a frame callback is posted 250 ms
            // later and this pass stops.
            if (nextScheduleTime > currentTimeMillis) {
                scheduleFrame(nextScheduleTime)
                return
            }

            cancelFrameCallback()
            val pending = pollNextItem()
            val view = pending.view
            measureView(view, containerWidthPx, trackHeightPx)
            // Views that measure to zero size are dropped but still count as completed, so a loop
            // pass can finish.
            if (view.measuredWidth <= 0 || view.measuredHeight <= 0) {
                onLoopItemCompleted(pending.loopGeneration)
                continue
            }

            val itemSchedule = scheduler.schedule(
                ScheduleRequest(
                    nowMillis = currentTimeMillis,
                    itemWidthPx = view.measuredWidth,
                    containerWidthPx = containerWidthPx,
                ),
            )
            val topMarginPx = computeTopMargin(
                trackIndex = itemSchedule.trackIndex,
                trackHeight = trackHeightPx,
                itemHeight = view.measuredHeight,
            )
            scheduleItemShow(
                ScheduledItem(
                    view = view,
                    schedule = itemSchedule,
                    containerWidthPx = containerWidthPx,
                    topMarginPx = topMarginPx,
                    loopGeneration = pending.loopGeneration,
                ),
            )
        }
    }

    // Caller must have checked hasPendingItems, or removeFirst throws on the empty normal queue.
    private fun pollNextItem(): PendingItem {
        return if (priorityQueue.isNotEmpty()) priorityQueue.removeFirst() else pendingQueue.removeFirst()
    }

    private fun hasPendingItems(): Boolean {
        return priorityQueue.isNotEmpty() || pendingQueue.isNotEmpty()
    }

    private fun scheduleFrame(timeMillis: Long) {
        val currentTarget = nextFrameTimeMillis
        // An earlier or equal target is already posted, so it stays; for example, target 1200 kept
        // when 1500 is requested.
        if (currentTarget != null && currentTarget <= timeMillis) return

        cancelFrameCallback()
        val callback = Runnable {
            frameCallback = null
            nextFrameTimeMillis = null
            if (!released) {
                dispatchPendingItems()
            }
        }
        frameCallback = callback
        nextFrameTimeMillis = timeMillis
        val delay = (timeMillis - nowMillis()).coerceAtLeast(0L)
        val posted = layer.postDelayed(callback, delay)
        // A failed post clears the state so a later call can post again.
        if (!posted) {
            frameCallback = null
            nextFrameTimeMillis = null
        }
    }

    private fun cancelFrameCallback() {
        frameCallback?.let(layer::removeCallbacks)
        frameCallback = null
        nextFrameTimeMillis = null
    }

    // Example: height 400, padding 10 and 10, spacing 4, 5 tracks gives total spacing 16 and
    // available height 364; 364 / 5 = 72.8, floored to 72.
    private fun computeTrackHeight(containerHeightPx: Int): Int {
        val fixedTrackHeight = config.fixedTrackHeightPx
        if (fixedTrackHeight != null) {
            return fixedTrackHeight.roundToInt().coerceAtLeast(1)
        }

        val totalSpacing = config.trackSpacingPx * (config.trackCount - 1)
        val availableHeight = containerHeightPx - config.paddingTopPx - config.paddingBottomPx - totalSpacing
        // Zero makes dispatchPendingItems wait for a larger layout.
        if (availableHeight <= 0f) return 0
        return floor(availableHeight / config.trackCount).toInt().coerceAtLeast(1)
    }

    // Example: track 2, track height 72, spacing 4, top padding 10, item height 40 gives slot 76,
    // base 162 and offset 16, so the margin is 178.
    private fun computeTopMargin(trackIndex: Int, trackHeight: Int, itemHeight: Int): Int {
        val slotHeight = trackHeight + config.trackSpacingPx
        val baseTop = config.paddingTopPx + trackIndex * slotHeight
        // Coerced so an item taller than the track is not shifted above its slot.
        val centerOffset = (trackHeight - itemHeight).coerceAtLeast(0) / 2f
        return (baseTop + centerOffset).roundToInt()
    }

    // AT_MOST lets content choose its size up to the container width and one track height.
    private fun measureView(view: View, containerWidthPx: Int, trackHeightPx: Int) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(containerWidthPx, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(trackHeightPx, View.MeasureSpec.AT_MOST),
        )
    }

    private fun scheduleItemShow(item: ScheduledItem) {
        // lateinit lets the runnable remove itself from scheduledRunnables when it runs.
        lateinit var runnable: Runnable
        runnable = Runnable {
            scheduledRunnables.remove(runnable)
            if (!released) {
                showItem(item)
            }
        }
        val delay = (item.schedule.startTimeMillis - nowMillis()).coerceAtLeast(0L)
        // When the start time has already passed, the item is shown synchronously inside the
        // dispatch loop.
        if (delay == 0L) {
            runnable.run()
            return
        }
        scheduledRunnables.add(runnable)
        val posted = layer.postDelayed(runnable, delay)
        // A failed post counts as completion so the loop's remaining count can still reach zero.
        if (!posted) {
            scheduledRunnables.remove(runnable)
            onLoopItemCompleted(item.loopGeneration)
        }
    }

    private fun showItem(item: ScheduledItem) {
        val itemView = item.view
        // A view that already has a parent is not added again, but it still counts toward loop
        // completion.
        if (released || itemView.parent != null) {
            onLoopItemCompleted(item.loopGeneration)
            return
        }
        val layoutParams = FrameLayout.LayoutParams(itemView.measuredWidth, itemView.measuredHeight).apply {
            topMargin = item.topMarginPx
        }
        // Starts just beyond the right edge and ends at minus its width minus exitOffsetPx, fully
        // off the left side.
        itemView.translationX = item.containerWidthPx.toFloat()
        itemView.translationY = 0f
        layer.addView(itemView, layoutParams)
        activeViews.add(itemView)
        incrementShownCount(item.loopGeneration)

        itemView.animate()
            .translationX(-itemView.measuredWidth.toFloat() - config.exitOffsetPx)
            .setDuration(item.schedule.durationMillis)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                activeViews.remove(itemView)
                // clearAll may already have removed the view.
                if (itemView.parent === layer) {
                    layer.removeView(itemView)
                }
                onLoopItemCompleted(item.loopGeneration)
            }
            .start()
    }

    private fun incrementShownCount(generation: Long?) {
        val loop = findCurrentLoop(generation) ?: return
        loop.shownCount++
    }

    private fun onLoopItemCompleted(generation: Long?) {
        val loop = findCurrentLoop(generation) ?: return
        // Throws IllegalStateException if more completions arrive than the pass has items.
        check(loop.remaining > 0) { "Loop item completed more than once" }
        loop.remaining--
        if (loop.remaining <= 0) {
            // For example, a pass of 3 items that all measured to zero size ends the loop instead
            // of re-enqueuing it.
            if (loop.shownCount == 0) {
                currentLoop = null
                return
            }
            scheduleBatch(loop)
        }
    }

    private fun findCurrentLoop(generation: Long?): DanmakuLoop? {
        if (generation == null) return null
        val loop = currentLoop ?: return null
        // Both checks are required: the loop must be current and must also match the latest
        // generation.
        return if (loop.generation == generation && loop.generation == loopGeneration) loop else null
    }

    private fun scheduleBatch(loop: DanmakuLoop) {
        // At most one re-enqueue is pending at a time.
        if (batchCallback != null) return
        val callback = Runnable {
            batchCallback = null
            enqueueLoopItems(loop)
        }
        batchCallback = callback
        val posted = layer.postDelayed(callback, BatchDelayMillis)
        // If posting fails, the loop ends because nothing would start the next pass.
        if (!posted) {
            batchCallback = null
            currentLoop = null
        }
    }

    private companion object {
        /**
         * Delay in milliseconds between a pass finishing and the same list being enqueued again.
         */
        const val BatchDelayMillis = 16L
    }
}
