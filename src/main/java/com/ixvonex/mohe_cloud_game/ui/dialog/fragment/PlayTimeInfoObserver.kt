/*
 * Suspends while collecting the view model's play-time info flow into a collector bound to this
 * fragment.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

internal class PlayTimeInfoObserver(
    private val fragment: MyCloudGameFragment
) {
    suspend fun observe() {
        fragment.requireViewModelOf().playTimeInfoFlow().collect(PlayTimeInfoCollector(fragment))
    }
}
