/*
 * Applies like results from a flow to the fragment's announcement list in place. On success, the
 * emitted Int is the adapter position: that item's liked flag is flipped and its count adjusted,
 * then the adapter gets the like payload for a partial rebind. Errors show a toast, and other
 * states are ignored.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.AnnouncementAdapter
import kotlinx.coroutines.flow.FlowCollector
import state.UiState
import util.ToastUtils

class LikeCollector(private val fragment: AnnouncementFragment) : FlowCollector<UiState<Int>> {
    override suspend fun emit(value: UiState<Int>) {
        handleLike(value)
    }

    /**
     * 处理点赞结果
     */
    fun handleLike(state: UiState<Int>) {
        when (state) {
            is UiState.Success -> {
                val position = state.data
                // A position of -1, or a null item, is skipped, so nothing is changed or
                // refreshed.
                if (position != -1) {
                    val item = fragment.announcementAdapter.getItem(position)
                    if (item != null) {
                        // 切换点赞状态
                        val wasLiked = item.isLiked
                        // The count follows the old flag: liked with 5 becomes unliked with 4, and
                        // unliked with 5 becomes liked with 6.
                        if (wasLiked) {
                            item.likeCount = item.likeCount - 1
                        } else {
                            item.likeCount = item.likeCount + 1
                        }
                        item.isLiked = !wasLiked

                        // 通知Adapter更新，触发局部刷新
                        fragment.announcementAdapter.notifyItemChanged(position, AnnouncementAdapter.PAYLOAD_LIKE)
                    }
                }
            }

            is UiState.Error -> {
                // 点赞失败，提示错误信息
                ToastUtils.show("点赞失败: ${state.exception.message}")
            }

            else -> {}
        }
    }
}
