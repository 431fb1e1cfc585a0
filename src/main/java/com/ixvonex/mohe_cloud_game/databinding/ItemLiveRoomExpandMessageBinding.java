/*
 * Wraps the single text view of a live room text message row. inflate creates the row and passes
 * it to bind, which checks that the child exists before building the binding. bind can also wrap a
 * row that was inflated elsewhere.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

/** Binding for R.layout.item_live_room_expand_message: a text message of the live room list. */
public final class ItemLiveRoomExpandMessageBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final TextView tvContent;

    public ItemLiveRoomExpandMessageBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvContent) {
        this.root = rootView;
        this.tvContent = tvContent;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemLiveRoomExpandMessageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lets the row's layout attributes resolve against its LayoutParams type
        // without attaching it yet; the flag decides attachment.
        View root = inflater.inflate(R.layout.item_live_room_expand_message, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveRoomExpandMessageBinding bind(@NonNull View rootView) {
        // Searches the root's descendants for the id; a layout edited to drop or rename tv_content
        // makes this null.
        TextView tvContent = ViewBindings.findChildViewById(rootView, R.id.tv_content);
        if (tvContent == null) {
            // getResourceName gives the id in package:id/entry form, so the message names the
            // exact view the layout lacks.
            String missingId = rootView.getResources().getResourceName(R.id.tv_content);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ItemLiveRoomExpandMessageBinding((FrameLayout) rootView, tvContent);
    }
}
