/*
 * Wraps the five required children of a voice message row. inflate feeds the new row to bind. bind
 * looks up each child in turn and builds the binding only when all five are found; otherwise it
 * throws, naming the first one that is missing.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

/**
 * Binding for R.layout.item_live_room_expand_message_voice: a voice message of the live room list,
 * the sender's name, the tappable voice bar with its icon, and the clip's length.
 */
public final class ItemLiveRoomExpandMessageVoiceBinding implements ViewBinding {
    @NonNull public final LinearLayout root;

    @NonNull public final TextView tvName;

    @NonNull public final FrameLayout layoutVoice;

    @NonNull public final View viewVoiceBar;

    @NonNull public final ImageView ivVoice;

    @NonNull public final TextView tvDuration;

    public ItemLiveRoomExpandMessageVoiceBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvName, @NonNull FrameLayout layoutVoice, @NonNull View viewVoiceBar,
            @NonNull ImageView ivVoice, @NonNull TextView tvDuration) {
        this.root = rootView;
        this.tvName = tvName;
        this.layoutVoice = layoutVoice;
        this.viewVoiceBar = viewVoiceBar;
        this.ivVoice = ivVoice;
        this.tvDuration = tvDuration;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemLiveRoomExpandMessageVoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_live_room_expand_message_voice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveRoomExpandMessageVoiceBinding bind(@NonNull View rootView) {
        // id always holds the id currently being looked up, so after a break it names the view
        // that failed.
        int id;
        // Leaving this labelled block by break skips the return inside it and falls through to the
        // throw; finishing every lookup returns from within the block.
        missingId: {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // Lookups run in a fixed order and only the first missing view is reported. If tv_name
            // exists but layout_voice does not, id is R.id.layout_voice when the block is left,
            // and the later views are never searched.
            id = R.id.layout_voice;
            FrameLayout layoutVoice = ViewBindings.findChildViewById(rootView, id);
            if (layoutVoice == null) {
                break missingId;
            }

            id = R.id.view_voice_bar;
            View viewVoiceBar = ViewBindings.findChildViewById(rootView, id);
            if (viewVoiceBar == null) {
                break missingId;
            }

            id = R.id.iv_voice;
            ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
            if (ivVoice == null) {
                break missingId;
            }

            id = R.id.tv_duration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            // Reached only when all five lookups succeeded; the cast needs the layout's root
            // element to be a LinearLayout.
            return new ItemLiveRoomExpandMessageVoiceBinding((LinearLayout) rootView, tvName,
                    layoutVoice, viewVoiceBar, ivVoice, tvDuration);
        }
        // Turns the int id left by the failed lookup into its package:id/entry name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
