/*
 * Binds one shared layout row of the keyboard square and sends its three tap targets to the
 * OnSquareItemClickListener that the adapter supplies. bind sets the kind icon from the device
 * type, the name, a star with the favourite count coloured by state, and an add button that is
 * disabled and relabelled once the layout is favourited. The views are looked up once in the
 * constructor and reused on every rebind.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixvonex.mohe_cloud_game.R
import com.ixvonex.mohe_cloud_game.data.remote.dto.InputDeviceDto
import com.ixvonex.mohe_cloud_game.ui.dialog.fragment.KeyboardSquareFragment

/**
 * One shared layout in the keyboard square: its kind, name, favourite count (tap to toggle),
 * preview, and the button that adds it to the favourites.
 */
class SquareVH(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * The row never triggers onSendPostClick; the other three callbacks receive the item that is
     * bound.
     */
    interface OnSquareItemClickListener {
        fun onPreviewClick(item: InputDeviceDto)
        fun onToggleFavorite(item: InputDeviceDto)
        fun onAddFavorite(item: InputDeviceDto)
        fun onSendPostClick()
    }

    private val ivType: ImageView = view.findViewById(R.id.iv_square_type)
    private val tvName: TextView = view.findViewById(R.id.tv_square_name)
    private val tvFavorite: TextView = view.findViewById(R.id.tv_square_favorite)
    private val tvPreview: TextView = view.findViewById(R.id.tv_square_preview)
    private val tvAdd: TextView = view.findViewById(R.id.tv_square_add)

    fun bind(item: InputDeviceDto, deviceType: Int, listener: OnSquareItemClickListener?) {
        // A null isFavorite counts as not favourited, the same reading
        // KeyboardSquareAdapter.updateFavoriteState uses.
        val favorited = item.isFavorite == true
        // Any type other than the gamepad type, unknown values included, shows the keyboard icon.
        ivType.setImageResource(if (deviceType == KeyboardSquareFragment.GAMEPAD_DEVICE_TYPE) R.drawable.svg_gamepad else R.drawable.svg_keyboard)
        tvName.text = item.name
        tvFavorite.text = "${if (favorited) "★" else "☆"} ${item.favoriteCount}"
        tvFavorite.setTextColor(ContextCompat.getColor(itemView.context, if (favorited) R.color.color_22C992 else R.color.color_949fad))
        tvAdd.text = if (favorited) "已收藏" else "收藏"
        tvAdd.isEnabled = !favorited
        // Listeners are set again on every bind, so a recycled holder reports the item it now
        // shows rather than an earlier one.
        tvFavorite.setOnClickListener { listener?.onToggleFavorite(item) }
        tvPreview.setOnClickListener { listener?.onPreviewClick(item) }
        tvAdd.setOnClickListener { listener?.onAddFavorite(item) }
    }
}
