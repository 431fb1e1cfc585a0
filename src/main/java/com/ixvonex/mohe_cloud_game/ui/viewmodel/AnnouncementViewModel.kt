package com.ixvonex.mohe_cloud_game.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvonex.mohe_cloud_game.data.repository.AnnouncementRepositoryImpl
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import model.Announcement
import session.UserSession
import state.UiState

/**
 * The announcements of the game being played, a page at a time. uiState keeps its last value for a
 * view that starts collecting late; a like result and a further page are events, each told once.
 */
class AnnouncementViewModel : ViewModel() {
    private val repository = AnnouncementRepositoryImpl.getInstance()
    val pageSize = 4
    private var page = 1

    private val _uiState = MutableSharedFlow<UiState<List<Announcement>>>(replay = 1)
    val uiState: SharedFlow<UiState<List<Announcement>>> = _uiState

    /** The position of the row whose like the server changed. */
    private val _likeState = MutableSharedFlow<UiState<Int>>(extraBufferCapacity = 8)
    val likeState: SharedFlow<UiState<Int>> = _likeState

    private val _loadMoreState = MutableSharedFlow<UiState<List<Announcement>>?>(extraBufferCapacity = 8)
    val loadMoreState: SharedFlow<UiState<List<Announcement>>?> = _loadMoreState

    private val appId: String
        get() = UserSession.getGameId().orEmpty()

    fun refresh() {
        viewModelScope.launch {
            _uiState.emit(UiState.Loading)
            repository.getAnnouncement(appId, 1, pageSize).collect { result ->
                result.onSuccess { page = 1 }
                _uiState.emit(result.fold({ UiState.Success(it) }, { UiState.Error(it) }))
            }
        }
    }

    fun loadMore() {
        viewModelScope.launch {
            _loadMoreState.emit(UiState.Loading)
            repository.getAnnouncement(appId, page + 1, pageSize).collect { result ->
                result.onSuccess { page++ }
                _loadMoreState.emit(result.fold({ UiState.Success(it) }, { UiState.Error(it) }))
            }
        }
    }

    fun toggleLike(position: Int, announcement: Announcement) {
        viewModelScope.launch {
            repository.toggleUpAnnouncement(announcement).collect { result ->
                _likeState.emit(result.fold({ UiState.Success(position) }, { UiState.Error(it) }))
            }
        }
    }
}
