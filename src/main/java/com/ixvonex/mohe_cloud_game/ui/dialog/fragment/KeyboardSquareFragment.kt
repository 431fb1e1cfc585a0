/*
 * Shows a paged, searchable list of publicly shared keyboard or gamepad layouts, with sort order
 * and favorite toggling. The device type comes from the arguments in onCreate. Every reload passes
 * it, together with the current sort fields and the applied search keyword, to the fragment-scoped
 * marketplace view model, whose list LiveData feeds showList. Typed search text is debounced
 * through a main-looper Handler that posts a SearchRunnable, while the IME search action applies
 * the text at once. Favorite toggles go through the view model and come back on a result LiveData
 * that patches the adapter. The binding exists only between onCreateView and onDestroyView.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.media.atkit.utils.LogUtils
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.databinding.FragmentKeyboardSquareBinding
import com.ixvonex.mohe_cloud_game.ui.activity.CloudGameActivity
import com.ixvonex.mohe_cloud_game.ui.dialog.ControllerPreviewDialog
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.KeyboardSquareAdapter
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.viewholder.SquareVH
import com.ixvonex.mohe_cloud_game.ui.dialog.decoration.SquareItemDecoration
import com.ixvonex.mohe_cloud_game.ui.dialog.model.SectionType
import com.ixvonex.mohe_cloud_game.ui.viewmodel.InputDeviceViewModel
import com.ixvonex.mohe_cloud_game.ui.viewmodel.KeyboardMarketplaceViewModel
import item.SquareListItem
import listener.OnDialogDismissListener
import logger.LogUtils as LogHelper
import utils.dp2px

/**
 * 键位广场 Fragment
 * 展示社区公开键位列表，支持按收藏量/发布时间排序、关键词搜索、收藏切换
 */
internal class KeyboardSquareFragment : Fragment() {

    companion object {
        const val ARG_DEVICE_TYPE = "device_type"
        const val KEYBOARD_DEVICE_TYPE = 1
        const val GAMEPAD_DEVICE_TYPE = 2
        /**
         * Quiet period after the last edit before a keyword is applied; each edit cancels the
         * previous pending runnable, so typing "ab" quickly schedules one check 200 ms after the
         * "b".
         */
        const val SEARCH_DEBOUNCE_MS = 200L

        fun newKeyboardInstance(): KeyboardSquareFragment = newInstance(KEYBOARD_DEVICE_TYPE)
        fun newGamepadInstance(): KeyboardSquareFragment = newInstance(GAMEPAD_DEVICE_TYPE)

        /**
         * The device type is kept in the arguments bundle rather than a field, so the framework
         * restores it when it recreates the fragment.
         */
        fun newInstance(deviceType: Int): KeyboardSquareFragment {
            return KeyboardSquareFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_DEVICE_TYPE, deviceType)
                }
            }
        }

        /**
         * Each value carries the sort column and direction that are passed unchanged to
         * loadFirstPage and loadNextPage; both orders are descending.
         */
        enum class SortType(val sortBy: String, val sortOrder: String) {
            FAVORITE_COUNT("favorite_count", "DESC"),
            PUBLISH_TIME("created_at", "DESC")
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; read only through the binding getter at
     * the end of the class.
     */
    private var _binding: FragmentKeyboardSquareBinding? = null
    /**
     * Activity-scoped so that setCurrentDeviceId is seen by the rest of the host activity, while
     * the marketplace model is fragment-scoped, so a keyboard instance and a gamepad instance keep
     * separate list and paging state.
     */
    private val inputDeviceViewModel: InputDeviceViewModel by activityViewModels()
    private val marketplaceViewModel: KeyboardMarketplaceViewModel by viewModels()

    private var deviceType = KEYBOARD_DEVICE_TYPE
    private var adapter: KeyboardSquareAdapter? = null
    private var dismissListener: OnDialogDismissListener? = null

    // ===== 搜索防抖 =====
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last scheduled runnable so it can be cancelled on the next edit, on the IME search
     * action and in onDestroyView.
     */
    private var pendingSearch: Runnable? = null

    // ===== 筛选与排序状态 =====
    private var sortType: SortType = SortType.FAVORITE_COUNT
    /**
     * The applied keyword, not the live field text; it changes only in SearchRunnable.run or on
     * the IME search action, and a reload happens only when it differs.
     */
    private var searchKeyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to KEYBOARD_DEVICE_TYPE.
        deviceType = arguments?.getInt(ARG_DEVICE_TYPE, KEYBOARD_DEVICE_TYPE) ?: KEYBOARD_DEVICE_TYPE
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentKeyboardSquareBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removing the queued runnable stops a delayed search from reloading after the view is
        // gone and releases the fragment reference held by the main-thread queue.
        pendingSearch?.let { handler.removeCallbacks(it) }
        pendingSearch = null
        // Done before _binding is nulled, because the binding getter throws once it is null.
        binding.recyclerViewKeyboardSquare.adapter = null
        adapter = null
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When a hide/show transaction makes the fragment visible again, the first page is
        // reloaded with the current sort and keyword.
        if (!hidden) refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before the observers are registered, because showList writes
        // through adapter?. and would silently drop a list that LiveData delivers earlier.
        setupRecyclerView()
        setupSearchBar()
        setupExtras()
        observeViewModels()
        refresh()
    }

    // ==================== 公开 API ====================

    /**
     * 设置关闭监听器
     */
    fun setDismissListener(listener: OnDialogDismissListener) {
        dismissListener = listener
    }

    fun setupExtras() {}

    // ==================== 初始化 ====================

    private fun setupRecyclerView() {
        adapter = KeyboardSquareAdapter(deviceType).apply {
            // Enables the stateView that showList installs when the list is empty.
            isStateViewEnable = true
            animationEnable = true
            setOnSquareItemClickListener(object : SquareVH.OnSquareItemClickListener {

                override fun onPreviewClick(item: InputDeviceDto) {
                    // Items without content ignore the preview click.
                    val content = item.content ?: return
                    ControllerPreviewDialog.show(requireContext(), content)
                }

                override fun onToggleFavorite(item: InputDeviceDto) {
                    marketplaceViewModel.toggleFavorite(item.id)
                }

                override fun onAddFavorite(item: InputDeviceDto) {
                    // This path only adds: an item already favorited returns early, since
                    // toggleFavorite would otherwise remove the favorite.
                    if (item.isFavorite == true) return
                    val doAction = {
                        if (isAdded) {
                            marketplaceViewModel.toggleFavorite(item.id)
                        }
                    }
                    val cloudGameActivity = this@KeyboardSquareFragment.activity as? CloudGameActivity
                    // If the host is not a CloudGameActivity, the ?. call yields null and the
                    // Elvis branch runs the action directly.
                    cloudGameActivity?.runGuarded(doAction) ?: doAction()
                }

                override fun onSendPostClick() {
                    // Clears the current device id in the shared model before asking the listener
                    // to close; the empty-state button does the same.
                    inputDeviceViewModel.setCurrentDeviceId("")
                    dismissListener?.onDialogDismiss()
                }
            })
        }

        binding.recyclerViewKeyboardSquare.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@KeyboardSquareFragment.adapter
            addItemDecoration(SquareItemDecoration(dp2px(12).toInt()))
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only downward scrolls load more; upward scrolls and layout callbacks with dy
                    // 0 return here.
                    if (dy <= 0) return
                    val lm = recyclerView.layoutManager as? LinearLayoutManager
                        ?: return
                    val totalItem = lm.itemCount
                    val lastVisiblePos = lm.findLastVisibleItemPosition()
                    // Prefetch threshold: with 20 items, including any loading footer, loading
                    // starts once the last visible position reaches 17, and every further
                    // qualifying scroll event calls loadMore again.
                    if (lastVisiblePos >= totalItem - 3) {
                        loadMore()
                    }
                }
            })
        }
    }

    private fun setupSearchBar() {
        // An insertion that contains whitespace anywhere is rejected whole: returning "" drops it,
        // and null keeps it unchanged, so pasting "ab c" inserts nothing.
        val inputFilter = InputFilter { source, start, end, _, _, _ ->
            for (i in start until end) {
                if (Character.isWhitespace(source[i])) return@InputFilter ""
            }
            null
        }
        binding.etSearch.filters = arrayOf(inputFilter)

        // 实时输入：防抖（仅记录关键词，不立即请求）
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val keyword = s?.toString()?.trim() ?: ""
                pendingSearch?.let { handler.removeCallbacks(it) }
                // The runnable only records the keyword when it fires, 200 ms after the last edit;
                // the request itself starts in SearchRunnable.run.
                pendingSearch = SearchRunnable(this@KeyboardSquareFragment, keyword).also {
                    handler.postDelayed(it, SEARCH_DEBOUNCE_MS)
                }
            }
        })

        // 回车：立即搜索
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Cancels the debounce so a pending runnable cannot apply the same text a second
                // time.
                pendingSearch?.let { handler.removeCallbacks(it) }
                val newKeyword = binding.etSearch.text?.toString()?.trim() ?: ""
                // Pressing search again with unchanged text does not reload, but the keyboard is
                // still hidden below.
                if (searchKeyword != newKeyword) {
                    searchKeyword = newKeyword
                    LogUtils.d("键位广场 - 立即搜索: $newKeyword")
                    refresh()
                }
                binding.etSearch.clearFocus()
                val imm = requireActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
                // Returning true consumes the search action; other actions fall through to the
                // default handling.
                true
            } else false
        }

        binding.layoutFilter.setOnClickListener { showFilterPopup(it) }
    }

    private fun observeViewModels() {
        marketplaceViewModel.listLiveData.observe(viewLifecycleOwner) { list ->
            showList(list)
        }
        marketplaceViewModel.toggleFavoriteResultLiveData.observe(viewLifecycleOwner) { result ->
            LogHelper.debug("toggleFavoriteResultLiveData result: $result")
            // The result is destructured into an item id and a toggle result; a null result is
            // ignored.
            result?.let { (itemId, toggleResult) ->
                updateFavoriteState(itemId, toggleResult.favorited, toggleResult.favoriteCount)
                // Called only after the adapter has been patched.
                marketplaceViewModel.onFavoriteToggled()
            }
        }
    }

    // ==================== 筛选操作 ====================

    private fun showFilterPopup(anchorView: View) {
        val context = anchorView.context
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.popup_keyboard_square_filter, null)

        // A new popup is built on each open, so its option highlights always reflect the sortType
        // at that moment.
        val popupWindow = PopupWindow(
            popupView, 
            ViewGroup.LayoutParams.WRAP_CONTENT, 
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            isOutsideTouchable = true
            // Focusable and outside-touchable together let a tap outside dismiss the popup; the
            // transparent background drawable goes with this.
            isFocusable = true
            isTouchable = true
            elevation = 0f
            setBackgroundDrawable(ColorDrawable(0))
            // Restores the filter icon's grey tint that is switched to green when the popup is
            // shown.
            setOnDismissListener {
                binding.imageViewFilter.setColorFilter(
                    ContextCompat.getColor(context, R.color.color_66717e))
            }
        }

        val tvFav = popupView.findViewById<TextView>(R.id.tv_favorite_count)
        val ivFavCheck = popupView.findViewById<ImageView>(R.id.iv_favorite_count_check)
        val tvTime = popupView.findViewById<TextView>(R.id.tv_publish_time)
        val ivTimeCheck = popupView.findViewById<ImageView>(R.id.iv_publish_time_check)
        val selectedColor = ContextCompat.getColor(context, R.color.color_22C992)
        val unselectedColor = ContextCompat.getColor(context, android.R.color.white)
        // The two colors only supply the selected and unselected values; updateSortOptionViews
        // decides from sortType which option gets which.
        updateSortOptionViews(
            tvFav, selectedColor, ivFavCheck,
            tvTime, unselectedColor, ivTimeCheck
        )

        popupView.findViewById<View>(R.id.item_favorite_count).setOnClickListener {
            selectFavoriteSort(popupWindow, it)
        }
        popupView.findViewById<View>(R.id.item_publish_time).setOnClickListener {
            selectPublishTimeSort(popupWindow, it)
        }

        // The popup view is not laid out yet, so it is measured unconstrained to get the natural
        // size used for the offsets.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight
        val margin = dp2px(12).toInt()

        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val screenHeight = context.resources.displayMetrics.heightPixels
        val spaceBelow = screenHeight - location[1] - anchorView.height

        val topMargin = dp2px(5).toInt()
        // Aligns the popup's right edge a margin past the anchor's right edge; for example, a 300
        // px popup, a 100 px anchor and a 36 px margin (12 dp at density 3) give xOff = -164.
        val xOff = -popupWidth + anchorView.width + margin
        // The popup is pulled up by the margin minus 5 dp: at density 3, -36 + 15 = -21 px, so it
        // overlaps the anchor slightly.
        val yOff = -margin + topMargin
        // Without enough room below the anchor, the popup is lifted by the anchor height plus its
        // own height to sit above it, then nudged back down by the same 21 px in the example.
        if (spaceBelow < popupHeight) {
            val yOffUp = -anchorView.height - popupHeight + (margin - topMargin)
            popupWindow.showAsDropDown(anchorView, xOff, yOffUp)
        } else {
            popupWindow.showAsDropDown(anchorView, xOff, yOff)
        }

        binding.imageViewFilter.setColorFilter(ContextCompat.getColor(context, R.color.color_22C992))
    }

    private fun selectFavoriteSort(popupWindow: PopupWindow, view: View) {
        // Re-selecting the current sort only dismisses the popup and does not reload.
        if (sortType != SortType.FAVORITE_COUNT) {
            sortType = SortType.FAVORITE_COUNT
            refresh()
        }
        popupWindow.dismiss()
    }

    private fun selectPublishTimeSort(popupWindow: PopupWindow, view: View) {
        if (sortType != SortType.PUBLISH_TIME) {
            sortType = SortType.PUBLISH_TIME
            refresh()
        }
        popupWindow.dismiss()
    }

    /**
     * 根据当前排序方式高亮对应选项
     */
    private fun updateSortOptionViews(
        tvFav: TextView, selectedColor: Int, ivFavCheck: ImageView,
        tvTime: TextView, unselectedColor: Int, ivTimeCheck: ImageView
    ) {
        when (sortType) {
            SortType.FAVORITE_COUNT -> {
                tvFav.setTextColor(selectedColor)
                ivFavCheck.visibility = View.VISIBLE
                tvTime.setTextColor(unselectedColor)
                ivTimeCheck.visibility = View.GONE
            }
            SortType.PUBLISH_TIME -> {
                tvFav.setTextColor(unselectedColor)
                ivFavCheck.visibility = View.GONE
                tvTime.setTextColor(selectedColor)
                ivTimeCheck.visibility = View.VISIBLE
            }
        }
    }

    // ==================== 状态更新 ====================

    /**
     * 更新指定键位的收藏状态
     */
    private fun updateFavoriteState(itemId: String, isFavorited: Boolean, favoriteCount: Int) {
        // The adapter locates the row by item id and updates only its favorited flag.
        adapter?.updateFavoriteState(itemId, isFavorited)
    }

    // ==================== 数据加载 ====================

    /**
     * 显示列表（首次加载或刷新时替换数据）
     */
    fun showList(list: List<InputDeviceDto>) {
        if (list.isEmpty()) {
            // An empty list clears the rows and installs the empty-state view, which the adapter
            // can show because isStateViewEnable is set.
            adapter?.submitList(null)
            adapter?.stateView = createEmptyView()
            return
        }
        val items: MutableList<SquareListItem> =
            list.map { SquareListItem.Content(it, SectionType.SQUARE) }.toMutableList()
        // 如果不是最后一页，添加加载中 Footer
        if (!marketplaceViewModel.isLastPage()) {
            items.add(SquareListItem.LoadMore())
        }
        adapter?.submitList(items)
    }

    /**
     * 加载下一页
     */
    fun loadMore() {
        // Uses the same sort and applied keyword as refresh, so the next page continues the same
        // query.
        marketplaceViewModel.loadNextPage(deviceType, sortType.sortBy, sortType.sortOrder, searchKeyword)
    }

    /**
     * 从第一页重新加载（排序/搜索变化时调用）
     */
    fun refresh() {
        marketplaceViewModel.loadFirstPage(deviceType, sortType.sortBy, sortType.sortOrder, searchKeyword)
    }

    /**
     * 创建空状态视图
     */
    private fun createEmptyView(): View {
        // Inflated against a throwaway FrameLayout so its root layout params resolve without
        // attaching the view.
        val view = layoutInflater.inflate(
            R.layout.layout_keyboard_empty_view, FrameLayout(requireContext()), false
        )
        view.findViewById<TextView>(R.id.text_view_message).text = "暂无键位分享，去论坛向玩家求助,"
        view.findViewById<View>(R.id.btn_send_post).setOnClickListener {
            inputDeviceViewModel.setCurrentDeviceId("")
            dismissListener?.onDialogDismiss()
        }
        return view
    }

    /**
     * Throws NullPointerException if used outside the view lifecycle.
     */
    private val binding: FragmentKeyboardSquareBinding
        get() = _binding!!

    /**
     * 搜索防抖 Runnable
     */
    private class SearchRunnable(
        private val fragment: KeyboardSquareFragment,
        private val keyword: String
    ) : Runnable {
        override fun run() {
            // The comparison happens when the runnable runs, not when it is posted, so typing
            // "ab", deleting the "b" and pausing, with "a" already applied, causes no reload.
            if (fragment.searchKeyword != keyword) {
                fragment.searchKeyword = keyword
                LogUtils.d("键位广场 - 搜索关键词变化: $keyword")
                fragment.refresh()
            }
        }
    }
}
