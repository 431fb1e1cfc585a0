package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import com.chad.library.adapter4.loadState.LoadState
import kotlinx.coroutines.flow.FlowCollector
import model.Announcement
import state.UiState

/**
 * 状态收集器
 *
 * @param fragment 公告页面
 */
class StateCollector(private val fragment: AnnouncementFragment) : FlowCollector<UiState<List<Announcement>>> {
    override suspend fun emit(value: UiState<List<Announcement>>) {
        handleState(value)
    }

    /**
     * Success and Error both stop the refresh spinner, so a pull-to-refresh ends whichever way the
     * load finishes. Loading leaves the spinner as it is.
     */
    fun handleState(s: UiState<List<Announcement>>) {
        when (s) {
            is UiState.Loading -> {
                fragment.helper.q(LoadState.Loading)
            }

            is UiState.Success -> {
                fragment.showAnnouncements(s.data)
                fragment.binding.refreshLayout.isRefreshing = false
            }

            is UiState.Error -> {
                fragment.binding.refreshLayout.isRefreshing = false
                fragment.helper.q(LoadState.Error(s.exception))
            }
        }
    }
}
