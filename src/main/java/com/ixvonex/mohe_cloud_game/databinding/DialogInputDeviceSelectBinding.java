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
 * Holds the dialog layout's root FrameLayout and ten required child views. bind throws rather than
 * return a binding with a view missing.
 */
public final class DialogInputDeviceSelectBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final FrameLayout frame;

    @NonNull public final ImageView iconFirst;

    @NonNull public final ImageView iconSecond;

    @NonNull public final ImageView iconThird;

    @NonNull public final LinearLayout linearFirst;

    @NonNull public final LinearLayout linearSecond;

    @NonNull public final TextView textFirst;

    @NonNull public final TextView textSecond;

    @NonNull public final TextView textThird;

    @NonNull public final TextView textFourth;

    public DialogInputDeviceSelectBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout frame, @NonNull ImageView iconFirst,
            @NonNull ImageView iconSecond, @NonNull ImageView iconThird,
            @NonNull LinearLayout linearFirst, @NonNull LinearLayout linearSecond,
            @NonNull TextView textFirst, @NonNull TextView textSecond,
            @NonNull TextView textThird, @NonNull TextView textFourth) {
        this.root = rootView;
        this.frame = frame;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.linearFirst = linearFirst;
        this.linearSecond = linearSecond;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogInputDeviceSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogInputDeviceSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_input_device_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInputDeviceSelectBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its ID in id before searching. On a break, id therefore holds the ID
        // of the first view not found, in the order below. Reordering the lookups changes which
        // name is reported when several views are missing.
        missingId: {
            id = R.id.Q2;
            // findChildViewById searches the root's descendants, not the root itself. A null
            // result means no view with this ID sits under rootView.
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = R.id.v3;
            ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
            if (iconFirst == null) {
                break missingId;
            }

            id = R.id.y3;
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = R.id.D3;
            ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
            if (iconThird == null) {
                break missingId;
            }

            id = R.id.v4;
            LinearLayout linearFirst = ViewBindings.findChildViewById(rootView, id);
            if (linearFirst == null) {
                break missingId;
            }

            id = R.id.J4;
            LinearLayout linearSecond = ViewBindings.findChildViewById(rootView, id);
            if (linearSecond == null) {
                break missingId;
            }

            id = R.id.B6;
            TextView textFirst = ViewBindings.findChildViewById(rootView, id);
            if (textFirst == null) {
                break missingId;
            }

            id = R.id.V6;
            TextView textSecond = ViewBindings.findChildViewById(rootView, id);
            if (textSecond == null) {
                break missingId;
            }

            id = R.id.f7;
            TextView textThird = ViewBindings.findChildViewById(rootView, id);
            if (textThird == null) {
                break missingId;
            }

            id = R.id.h7;
            TextView textFourth = ViewBindings.findChildViewById(rootView, id);
            if (textFourth == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a FrameLayout. It runs
            // only after all ten views were found.
            return new DialogInputDeviceSelectBinding((FrameLayout) rootView, frame, iconFirst,
                    iconSecond, iconThird, linearFirst, linearSecond, textFirst, textSecond,
                    textThird, textFourth);
        }
        // Turns the numeric ID into its resource name so the message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
