/*
 * Maps list-loading states onto the fragment's views. Loading sets the helper's trailing load
 * indicator. Success hands the list to showAnnouncements and stops the pull-to-refresh spinner.
 * Error stops the spinner and puts the exception into the trailing load state.
 */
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

    fun handleState(state: UiState<List<Announcement>>) {
        when (state) {
            is UiState.Loading -> {
                // Only the trailing load state changes here; the refresh spinner is left as it is.
                fragment.helper.trailingLoadState = LoadState.Loading
            }

            is UiState.Success -> {
                fragment.showAnnouncements(state.data)
                fragment.binding.refreshLayout.isRefreshing = false
            }

            is UiState.Error -> {
                fragment.binding.refreshLayout.isRefreshing = false
                fragment.helper.trailingLoadState = LoadState.Error(state.exception)
            }
        }
    }
}
