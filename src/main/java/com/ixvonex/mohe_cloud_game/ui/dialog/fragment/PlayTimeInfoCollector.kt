/*
 * Stores each emitted play-time info on the fragment before calling its refresh, so the refresh
 * runs after the new value is set.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import com.ixvonex.mohe_cloud_game.data.remote.dto.PlayTimeInfoDto
import kotlinx.coroutines.flow.FlowCollector

class PlayTimeInfoCollector(
    private val fragment: MyCloudGameFragment
) : FlowCollector<PlayTimeInfoDto> {
    override suspend fun emit(value: PlayTimeInfoDto) {
        fragment.playTimeInfo = value
        fragment.refreshPlayTime()
    }
}
