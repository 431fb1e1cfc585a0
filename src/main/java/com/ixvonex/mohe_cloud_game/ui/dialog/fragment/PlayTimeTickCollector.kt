/*
 * Writes each emitted tick value into the fragment's start-elapsed field, then calls its display
 * update.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import kotlinx.coroutines.flow.FlowCollector

class PlayTimeTickCollector(
    private val fragment: MyCloudGameFragment
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        fragment.playStartElapsed = value
        fragment.updatePlayTimeDisplay()
    }
}
