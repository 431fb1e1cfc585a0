package com.ixvonex.mohe_cloud_game.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.data.remote.dto.ToggleFavoriteResultDto
import com.ixvonex.mohe_cloud_game.data.repository.InputDeviceRepositoryImpl
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import session.UserSession
import toast.ToastUtils

/**
 * The keyboard square's list: the layouts other players shared for the session's game, page by
 * page, and the favourite toggle. listLiveData always holds every page loaded so far.
 */
class KeyboardMarketplaceViewModel : ViewModel() {
    companion object {
        const val PAGE_SIZE = 20
    }

    private val repository = InputDeviceRepositoryImpl.get()
    private val loaded = mutableListOf<InputDeviceDto>()
    private var pageNum = 0
    private var lastPage = false
    private var loadJob: Job? = null

    private val _listLiveData = MutableLiveData<List<InputDeviceDto>>()
    val listLiveData: LiveData<List<InputDeviceDto>> = _listLiveData

    private val _toggleFavoriteResultLiveData = MutableLiveData<Pair<String, ToggleFavoriteResultDto>?>()
    val toggleFavoriteResultLiveData: LiveData<Pair<String, ToggleFavoriteResultDto>?> = _toggleFavoriteResultLiveData

    fun isLastPage(): Boolean = lastPage

    /** Starts over from page 1; a page still loading for the old query is dropped. */
    fun loadFirstPage(deviceType: Int, sortBy: String, sortOrder: String, keyword: String) {
        loadJob?.cancel()
        load(1, deviceType, sortBy, sortOrder, keyword)
    }

    /** Loads the page after the last one, unless one is loading or none is left. */
    fun loadNextPage(deviceType: Int, sortBy: String, sortOrder: String, keyword: String) {
        if (lastPage || loadJob?.isActive == true) return
        load(pageNum + 1, deviceType, sortBy, sortOrder, keyword)
    }

    private fun load(page: Int, deviceType: Int, sortBy: String, sortOrder: String, keyword: String) {
        loadJob = viewModelScope.launch {
            repository.getShareKeyboards(
                UserSession.getGameId().orEmpty(), deviceType, sortBy, sortOrder, page, PAGE_SIZE, keyword
            ).onSuccess { response ->
                val items = response.data.orEmpty()
                if (page == 1) loaded.clear()
                loaded += items
                pageNum = page
                lastPage = items.size < PAGE_SIZE || loaded.size >= response.total
                _listLiveData.value = loaded.toList()
            }.onFailure { ToastUtils.show(it.message ?: "加载失败") }
        }
    }

    fun toggleFavorite(id: String) {
        viewModelScope.launch {
            repository.toggleFavoriteKeyboard(id).onSuccess { result ->
                // pages loaded later re-send the whole list, so it keeps the new state too
                loaded.replaceAll {
                    if (it.id == id) it.copy(isFavorite = result.favorited, favoriteCount = result.favoriteCount) else it
                }
                _toggleFavoriteResultLiveData.value = id to result
            }.onFailure { ToastUtils.show(it.message ?: "收藏失败") }
        }
    }

    /** The last toggle result was shown; it is not handed out again. */
    fun onFavoriteToggled() {
        _toggleFavoriteResultLiveData.value = null
    }
}
