/*
 * Runs the in-game menu as a full-screen dialog fragment with tab switching and a page stacked
 * over the tab. Tabs come from an ordered map of index to title and page factory. selectTab closes
 * any stacked page, swaps in a fresh fragment for the tab and recolours the tab list.
 * showContentFragment and closeContentFragment show and hide the stacked page together with the
 * back icon. All view access goes through binding, which exists only between onCreateView and
 * onDestroyView.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.PropMallItemDto
import com.ixvonex.mohe_cloud_game.databinding.DialogOperationBinding
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.AnnouncementFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.MyCloudGameFragment
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.PropDetailPurchaseFragment

/**
 * The in-game menu over CloudGameActivity: the tabs on the left (rvTabs), the chosen tab's
 * page (tabContainer), and a page opened over it (contentContainer) that the back icon closes.
 */
class OperationDialogFragment : DialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; binding's !! throws if selectTab or
     * showContentFragment runs outside that window.
     */
    private var _binding: DialogOperationBinding? = null
    private val binding: DialogOperationBinding
        get() = _binding!!

    /**
     * -1 matches no tab, so no row is highlighted until the first selectTab.
     */
    private var selectedTab = -1

    /**
     * Each tab's index, title and page.
     */
    private val tabs: Map<Int, Pair<String, () -> Fragment>> by lazy {
        // linkedMapOf keeps insertion order, so the list shows tabs in this order whatever their
        // indices; each lambda builds a new page on every selection.
        linkedMapOf(
            TAB_MY_CLOUD_GAME to ("我的云游戏" to { MyCloudGameFragment.newInstance() }),
            TAB_ANNOUNCEMENT to ("公告" to { AnnouncementFragment.newInstance() }),
            TAB_PROPS to ("道具" to { PropDetailPurchaseFragment.newInstance(item()) })
        )
    }

    /**
     * getSerializable(String) is deprecated from API 33; the safe cast yields null when no item
     * was passed.
     */
    @Suppress("DEPRECATION")
    private fun item(): PropMallItemDto? = arguments?.getSerializable(ARG_ITEM) as? PropMallItemDto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogOperationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivMenuClose.setOnClickListener { dismissDialog() }
        binding.ivMenuBack.setOnClickListener { closeContentFragment() }
        binding.rvTabs.layoutManager = LinearLayoutManager(requireContext())
        binding.rvTabs.adapter = TabAdapter()
        // getInt returns 0 for an absent key, which is TAB_MY_CLOUD_GAME; the elvis only covers
        // missing arguments. An index with no tab leaves the tab area empty.
        selectTab(arguments?.getInt(ARG_TAB) ?: TAB_MY_CLOUD_GAME)
    }

    /** Shows the tab's page; an index with no tab is ignored. */
    fun selectTab(tab: Int) {
        val page = tabs[tab] ?: return
        selectedTab = tab
        // Closing first keeps a page opened over the old tab from staying over the new one.
        closeContentFragment()
        // commitNow makes the swap synchronous, and the state-loss variant avoids an exception if
        // the host's state is already saved.
        childFragmentManager.beginTransaction().replace(binding.tabContainer.id, page.second()).commitNowAllowingStateLoss()
        // Rebinds every row, so the old tab loses the highlight colour and the new one gains it.
        binding.rvTabs.adapter?.notifyDataSetChanged()
    }

    /** Opens a page over the current tab, such as a prop's detail or the input-device selector. */
    fun showContentFragment(fragment: Fragment) {
        binding.contentContainer.visibility = View.VISIBLE
        binding.ivMenuBack.visibility = View.VISIBLE
        // replace drops any page already open here, so at most one stacked page exists at a time.
        childFragmentManager.beginTransaction().replace(binding.contentContainer.id, fragment).commitNowAllowingStateLoss()
    }

    private fun closeContentFragment() {
        // With no page open the lookup yields null and only the visibility changes, so selectTab
        // can call this every time.
        childFragmentManager.findFragmentById(binding.contentContainer.id)?.let {
            childFragmentManager.beginTransaction().remove(it).commitNowAllowingStateLoss()
        }
        binding.contentContainer.visibility = View.GONE
        binding.ivMenuBack.visibility = View.GONE
    }

    fun dismissDialog() {
        // Unlike dismiss, this does not throw when the state is already saved.
        dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment, which can outlive its view, does not keep a
        // destroyed view.
        _binding = null
    }

    private inner class TabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Snapshot of the tab keys in map order, so position 2 maps to tab 7, TAB_PROPS.
         */
        private val indices = tabs.keys.toList()

        override fun getItemCount(): Int = indices.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(24, 32, 24, 32)
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tab = indices[position]
            (holder.itemView as TextView).apply {
                text = tabs.getValue(tab).first
                // Only the row whose index equals selectedTab gets the highlight colour; each bind
                // also replaces the click listener with one for this row's tab.
                setTextColor(ContextCompat.getColor(context, if (tab == selectedTab) R.color.color_22C992 else R.color.color_949fad))
                setOnClickListener { selectTab(tab) }
            }
        }
    }

    companion object {
        /**
         * CloudGameActivity looks up this tag to avoid opening a second menu.
         */
        const val TAG = "OperationDialogFragment"
        const val TAB_MY_CLOUD_GAME = 0
        const val TAB_ANNOUNCEMENT = 1
        const val TAB_PROPS = 7
        private const val ARG_TAB = "tab"
        private const val ARG_ITEM = "item"

        /**
         * The tab and the optional prop item travel in the arguments, so they survive the fragment
         * being recreated.
         */
        fun newInstance(tab: Int, item: PropMallItemDto?): OperationDialogFragment = OperationDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_TAB, tab)
                putSerializable(ARG_ITEM, item)
            }
        }
    }
}
