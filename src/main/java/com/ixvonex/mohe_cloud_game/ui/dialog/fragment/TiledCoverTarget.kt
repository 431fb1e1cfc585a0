/*
 * Glide target that shows a loaded bitmap as a tiled, repeating background of the ImageView rather
 * than as its image. When the load is cleared, the placeholder becomes the background.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment

import android.graphics.Bitmap
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TiledCoverTarget(
    private val view: ImageView
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val drawable = BitmapDrawable(view.resources, resource).apply {
            tileModeX = Shader.TileMode.REPEAT
            tileModeY = Shader.TileMode.REPEAT
        }
        view.background = drawable
        // Clearing the image keeps any earlier foreground drawable from covering the tiled
        // background.
        view.setImageDrawable(null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        view.background = placeholder
    }
}
