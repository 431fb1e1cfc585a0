/*
 * Feeds a RecyclerView with keyboard-square rows through BaseQuickAdapter. A Content row becomes a
 * SquareVH bound to its device and the shared click listener, and a LoadMore row becomes a plain
 * centred text footer. getItemViewType picks the row kind for each position, and
 * onCreateViewHolder builds the holder for that kind. updateFavoriteState replaces one Content row
 * with a copied device, so that row rebinds with the new star and count. The listener is handed to
 * bind as it stands at bind time, so it should be set before rows are shown.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.ui.dialog.adapter.viewholder.SquareVH
import item.SquareListItem

/**
 * The keyboard square's list: shared layouts of one device type (1 keyboard, 2 gamepad), then a
 * "loading" footer while more pages remain.
 */
class KeyboardSquareAdapter(private val deviceType: Int) : BaseQuickAdapter<SquareListItem, RecyclerView.ViewHolder>() {
    /**
     * Passed to each SquareVH when it binds; while null, taps on a row do nothing.
     */
    private var listener: SquareVH.OnSquareItemClickListener? = null

    fun setOnSquareItemClickListener(listener: SquareVH.OnSquareItemClickListener) {
        this.listener = listener
    }

    /** Shows the new favourite state of layout [id], moving its count by one when it changes. */
    fun updateFavoriteState(id: String, favorited: Boolean) {
        // Only Content rows are searched, so the footer is never matched; an id that is not in the
        // list gives -1 and is ignored.
        val index = items.indexOfFirst { it is SquareListItem.Content && it.device.id == id }
        if (index < 0) return
        val content = items[index] as SquareListItem.Content
        val device = content.device
        // A null isFavorite reads as not favourited, and a call that matches the state already
        // shown changes nothing. For example, a count of 7 going from false to true becomes 8, and
        // a second true call leaves it at 8.
        if ((device.isFavorite == true) == favorited) return
        val count = device.favoriteCount + if (favorited) 1 else -1
        set(index, content.copy(device = device.copy(isFavorite = favorited, favoriteCount = count)))
    }

    /**
     * Only LoadMore rows get the footer type; every other row is treated as content.
     */
    override fun getItemViewType(position: Int, list: List<SquareListItem>): Int =
        if (list[position] is SquareListItem.LoadMore) TYPE_LOAD_MORE else TYPE_CONTENT

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_LOAD_MORE) {
            val footer = TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                text = "加载中…"
                textAlignment = TextView.TEXT_ALIGNMENT_CENTER
                setTextColor(ContextCompat.getColor(context, R.color.color_949fad))
            }
            return object : RecyclerView.ViewHolder(footer) {}
        }
        return SquareVH(LayoutInflater.from(context).inflate(R.layout.item_keyboard_square, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: SquareListItem?) {
        // The type checks keep the footer holder from being bound, since its text is fixed when it
        // is created.
        if (holder is SquareVH && item is SquareListItem.Content) holder.bind(item.device, deviceType, listener)
    }

    private companion object {
        const val TYPE_CONTENT = 0
        const val TYPE_LOAD_MORE = 1
    }
}
