/*
 * Collects the view model's tick flow into a collector for the fragment; the top-level helper runs
 * this and suspends for as long as collection lasts.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

internal class PlayTimeTickObserver(
    private val fragment: MyCloudGameFragment
) {
    suspend fun observe() {
        fragment.cloudGameViewModel.playTimeTickFlow().collect(PlayTimeTickCollector(fragment))
    }
}

internal suspend fun tickPlayTime(fragment: MyCloudGameFragment) = PlayTimeTickObserver(fragment).observe()
