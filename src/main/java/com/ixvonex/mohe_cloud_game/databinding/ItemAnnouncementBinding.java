/*
 * Holds direct references to the children of one inflated announcement row, so callers avoid
 * repeated lookups. inflate builds the row, optionally attaches it, and hands the root to the
 * private constructor, which finds each child by id once.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvonex.mohe_cloud_game.R;

/**
 * Binding for one announcement row (item_announcement).
 */
public final class ItemAnnouncementBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ImageView ivAvatar;
    @NonNull public final TextView tvNickname;
    @NonNull public final TextView tvTime;
    @NonNull public final TextView tvTitle;
    @NonNull public final TextView tvContent;
    @NonNull public final ImageView ivImage;
    @NonNull public final ImageView ivLike;
    @NonNull public final TextView tvLikeCount;

    /**
     * Every lookup searches under this row's root only, and the fields are final, so the
     * references stay fixed for the binding's life.
     */
    private ItemAnnouncementBinding(@NonNull LinearLayout rootView) {
        this.root = rootView;
        this.ivAvatar = rootView.findViewById(R.id.iv_avatar);
        this.tvNickname = rootView.findViewById(R.id.tv_nickname);
        this.tvTime = rootView.findViewById(R.id.tv_time);
        this.tvTitle = rootView.findViewById(R.id.tv_title);
        this.tvContent = rootView.findViewById(R.id.tv_content);
        this.ivImage = rootView.findViewById(R.id.iv_image);
        this.ivLike = rootView.findViewById(R.id.iv_like);
        this.tvLikeCount = rootView.findViewById(R.id.tv_like_count);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the row's layout attributes resolve against the parent's
        // LayoutParams type. Attaching waits for the flag below so the caller decides; a
        // RecyclerView adapter, for example, must not attach rows itself.
        View root = inflater.inflate(R.layout.item_announcement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast holds only while the layout's root element is a LinearLayout; any other root
        // type throws ClassCastException here.
        return new ItemAnnouncementBinding((LinearLayout) root);
    }
}
