package com.ixvonex.mohe_cloud_game.ui.dialog.adapter;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Glide target that sizes the announcement image view to the loaded drawable within the given
 * limits.
 */
public final class AnnouncementAdapter$ResourceTarget extends CustomTarget<Drawable> {
    public final AnnouncementAdapter.VH holder;
    public final int maxHeight;
    public final int maxWidth;

    public AnnouncementAdapter$ResourceTarget(int i, int i2, AnnouncementAdapter.VH vh) {
        this.maxWidth = i;
        this.maxHeight = i2;
        this.holder = vh;
    }

    @Override
    public void onLoadCleared(@Nullable Drawable drawable) {
        // Clears the view when the request is cleared, so it stops showing a drawable that Glide
        // may reuse.
        this.holder.getBinding().ivImage.setImageDrawable(null);
    }

    // Resizes the image view to the drawable, scaled down to the width limit picked by orientation.
    @Override
    public void onResourceReady(@NotNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
        Intrinsics.checkNotNullParameter(drawable, "resource");
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // If either intrinsic size is not positive, the layout params stay as they are and only
        // the drawable is set.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            int limit = this.maxHeight;
            if (intrinsicHeight > intrinsicWidth) {
                limit = this.maxWidth;
            }
            float scale = 1.0f;
            // The scale only shrinks the image, never enlarges it. Only the width is compared, so
            // a tall image can end up taller than maxHeight. With a 513 px limit, a 600x900 image
            // becomes 513x769.
            if (intrinsicWidth > limit) {
                scale = (float) limit / intrinsicWidth;
            }
            int width = (int) (intrinsicWidth * scale);
            int height = (int) (intrinsicHeight * scale);
            ViewGroup.LayoutParams layoutParams = this.holder.getBinding().ivImage.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            this.holder.getBinding().ivImage.setLayoutParams(layoutParams);
        }
        this.holder.getBinding().ivImage.setImageDrawable(drawable);
    }
}
