/*
 * Shows a paged list of announcements with pull-to-refresh, a footer for loading more, like
 * toggling and sharing. onViewCreated builds the adapters, starts collecting three view-model
 * flows, then asks for the first page. Refresh results replace the whole list, load-more results
 * are appended, and like results flip the liked flag and count on the item at the returned
 * position. The footer's state is driven only through helper.trailingLoadState, so the adapter
 * setup must run before any collector touches helper.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import click.addOnItemChildThrottleClickListener
import com.chad.library.adapter4.QuickAdapterHelper
import com.chad.library.adapter4.loadState.LoadState
import com.chad.library.adapter4.loadState.trailing.TrailingLoadStateAdapter
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.databinding.FragmentAnnouncementBinding
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.AnnouncementAdapter
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.CustomLoadMoreAdapter
import com.ixvonex.mohe_cloud_game.ui.viewmodel.AnnouncementViewModel
import kotlinx.coroutines.launch
import model.Announcement
import state.UiState
import toast.ToastUtils

class AnnouncementFragment : Fragment() {

    companion object {
        fun newInstance(): AnnouncementFragment {
            return AnnouncementFragment()
        }
    }

    /**
     * viewModels() scopes the view model to this fragment, so its state outlives the view and
     * binding, which are rebuilt each time the view is recreated.
     */
    private val viewModel: AnnouncementViewModel by viewModels()
    private lateinit var announcementAdapter: AnnouncementAdapter
    /**
     * Assigned in setupRecyclerView; the collectors and click handlers read it, so that setup has
     * to happen first or a lateinit access fails.
     */
    private lateinit var helper: QuickAdapterHelper

    /**
     * The binding exists only between onCreateView and onDestroyView; every binding!! access below
     * assumes it runs inside that window.
     */
    private var binding: FragmentAnnouncementBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentAnnouncementBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view hierarchy be freed while the fragment
        // instance stays alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews creates the adapter and helper that the collectors use, so it must come
        // before observeUiState and refreshData.
        setupViews()
        observeUiState()
        refreshData()
    }

    private fun setupViews() {
        setupRecyclerView()
        binding!!.swipeRefresh.setOnRefreshListener { viewModel.refresh() }
    }

    private fun refreshData() {
        viewModel.refresh()
    }

    private fun observeUiState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // The three collectors are cancelled when the view drops below STARTED and are
            // launched again on return, so views are only updated while started.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        when (state) {
                            is UiState.Loading -> {
                                // Only the footer shows loading here; the swipe spinner comes from
                                // the refresh gesture itself.
                                helper.trailingLoadState = LoadState.Loading
                            }

                            is UiState.Success -> {
                                // 成功
                                submitAnnouncements(state.data)
                                binding!!.swipeRefresh.isRefreshing = false
                            }

                            is UiState.Error -> {
                                // 错误
                                binding!!.swipeRefresh.isRefreshing = false
                                // 刷新失败时加载失败
                                helper.trailingLoadState = LoadState.Error(state.error)
                            }
                        }
                    }
                }

                // 点赞结果监听
                launch {
                    // A successful like result carries the adapter position that was passed to
                    // toggleLike; -1 means there is no row to update.
                    viewModel.likeState.collect { state ->
                        when (state) {
                            is UiState.Loading -> {
                                // 加载中
                            }

                            is UiState.Success -> {
                                // 成功
                                val index = state.data
                                if (index != -1) {
                                    val item = announcementAdapter.getItem(index)
                                    if (item != null) {
                                        // The count is adjusted locally instead of reloaded:
                                        // isLiked false with likeCount 4 becomes true with 5, and
                                        // a second success on the same row returns it to false
                                        // with 4. The change is made on the item object the
                                        // adapter already holds.
                                        val previousState = item.isLiked
                                        if (previousState) {
                                            item.likeCount = item.likeCount - 1
                                        } else {
                                            item.likeCount = item.likeCount + 1
                                        }
                                        item.isLiked = !previousState
                                        // The payload lets the adapter rebind only the like part of
                                        // the row instead of the whole item.
                                        announcementAdapter.notifyItemChanged(index, AnnouncementAdapter.PAYLOAD_LIKE) // 使用Payload标识点赞更新
                                    }
                                }
                            }

                            is UiState.Error -> {
                                // 错误
                                ToastUtils.show("\u70b9\u8d5e\u5931\u8d25: ${state.error.message}")
                            }
                        }
                    }
                }

                // 加载更多结果监听
                launch {
                    // Appending is handled in onLoadMoreState, separately from refresh results,
                    // which replace the list.
                    viewModel.loadMoreState.collect { state ->
                        onLoadMoreState(state)
                    }
                }

            }
        }
    }

    private fun onLoadMoreState(state: UiState<List<Announcement>>?) {
        // The parameter type allows null, and a null state changes nothing.
        if (state == null) return

        when (state) {
            is UiState.Loading -> {
                helper.trailingLoadState = LoadState.Loading
            }

            is UiState.Success -> {
                val result = state.data
                if (result.isNotEmpty()) {
                    // A new list built from the current items plus the new page is submitted
                    // rather than the existing one being edited.
                    val currentList = announcementAdapter.items.toMutableList()
                    currentList.addAll(result)
                    announcementAdapter.submitList(currentList)
                    // NotLoading(false) keeps the footer able to load again; an empty page gives
                    // NotLoading(true), which marks the end. A short page that is not empty does
                    // not end paging here, unlike in submitAnnouncements.
                    helper.trailingLoadState = LoadState.NotLoading(false)
                } else {
                    helper.trailingLoadState = LoadState.NotLoading(true)
                }
            }

            is UiState.Error -> {
                // The footer's error state lets the user retry, which reaches onFailRetry and
                // calls loadMore again.
                helper.trailingLoadState = LoadState.Error(state.error)
                ToastUtils.show("\u52a0\u8f7d\u66f4\u591a\u5931\u8d25: ${state.error.message}")
            }
        }
    }

    private fun setupRecyclerView() {
        announcementAdapter = AnnouncementAdapter()
        val footLoadMoreAdapter = CustomLoadMoreAdapter()

        // A first load and a retry both go to the same viewModel.loadMore.
        footLoadMoreAdapter.setOnLoadMoreListener(object : TrailingLoadStateAdapter.OnTrailingListener {
            override fun onFailRetry() {
                viewModel.loadMore()
            }

            override fun onLoad() {
                viewModel.loadMore()
            }

            override fun isAllowLoading(): Boolean {
                return super.isAllowLoading()
            }
        })
        // With auto-loading off, the footer does not start loading on its own when it scrolls into
        // view.
        footLoadMoreAdapter.isAutoLoadMore = false

        // 使用 ConcatAdapter + QuickAdapterHelper
        helper = QuickAdapterHelper
            .Builder(announcementAdapter)
            .setTrailingLoadStateAdapter(footLoadMoreAdapter)
            .build()

        binding!!.recyclerView.setLayoutManager(LinearLayoutManager(context))
        binding!!.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {})
        // The RecyclerView gets helper.adapter, which joins the list and the footer, not
        // announcementAdapter alone; otherwise the footer would not appear.
        binding!!.recyclerView.setAdapter(helper.adapter)

        // 初始显示为未加载状态
        helper.trailingLoadState = LoadState.None

        // 设置点击事件
        announcementAdapter.addOnItemChildThrottleClickListener(R.id.like_button) { _, _, position -> // 点赞按钮
            val announcement = announcementAdapter.getItem(position)
            // getItem can return null for a position that no longer holds an item. The position is
            // passed on so that the like result can update that row.
            if (announcement != null) {
                viewModel.toggleLike(position, announcement)
            }
        }

        announcementAdapter.addOnItemChildThrottleClickListener(R.id.share_button) { _, _, position -> // 分享按钮
            announcementAdapter.getItem(position)?.let { shareAnnouncement(it) }
        }
        announcementAdapter.addOnItemChildThrottleClickListener(R.id.item_layout) { _, _, _ -> // item点击
        }
    }

    /** Offers the announcement's title and text to the apps that take shared text. */
    private fun shareAnnouncement(announcement: Announcement) {
        // Title and content are joined by a newline; the chooser is created with no title.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "${announcement.title}\n${announcement.content}")
        startActivity(Intent.createChooser(send, null))
    }

    private fun submitAnnouncements(list: List<Announcement>) {
        // A refreshed page shorter than pageSize is taken as the last one: with pageSize 10, 7
        // items give NotLoading(true), while exactly 10 leave loading open.
        if (list.size < viewModel.pageSize) {
            helper.trailingLoadState = LoadState.NotLoading(true)
        } else {
            helper.trailingLoadState = LoadState.NotLoading(false)
        }

        // This replaces the whole list, so pages appended earlier are discarded on refresh.
        announcementAdapter.submitList(list)
    }
}
