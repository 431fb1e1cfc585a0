/*
 * Holds typed references to the root FrameLayout and ten child views of
 * dialog_input_device_select. inflate builds the view tree and defers to bind, which looks up each
 * child by ID in a fixed order. bind either returns a fully populated binding or throws a
 * NullPointerException naming the first ID it could not find. Every field is set once in the
 * constructor, so callers can read the views directly after binding.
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

public final class DialogInputDeviceSelectBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final FrameLayout listContainer;

    @NonNull public final ImageView ivKeyboard;

    @NonNull public final ImageView ivGamepad;

    @NonNull public final ImageView ivClose;

    @NonNull public final LinearLayout tabKeyboard;

    @NonNull public final LinearLayout tabGamepad;

    @NonNull public final TextView tvKeyboard;

    @NonNull public final TextView tvGamepad;

    @NonNull public final TextView tvSquare;

    @NonNull public final TextView tvCreate;

    public DialogInputDeviceSelectBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout listContainer, @NonNull ImageView ivKeyboard,
            @NonNull ImageView ivGamepad, @NonNull ImageView ivClose,
            @NonNull LinearLayout tabKeyboard, @NonNull LinearLayout tabGamepad,
            @NonNull TextView tvKeyboard, @NonNull TextView tvGamepad,
            @NonNull TextView tvSquare, @NonNull TextView tvCreate) {
        this.root = rootView;
        this.listContainer = listContainer;
        this.ivKeyboard = ivKeyboard;
        this.ivGamepad = ivGamepad;
        this.ivClose = ivClose;
        this.tabKeyboard = tabKeyboard;
        this.tabGamepad = tabGamepad;
        this.tvKeyboard = tvKeyboard;
        this.tvGamepad = tvGamepad;
        this.tvSquare = tvSquare;
        this.tvCreate = tvCreate;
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
        // When attachToParent is true a non-null parent is required, and the root is added only
        // after inflation, so bind sees the same finished tree either way.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogInputDeviceSelectBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being looked up, so on failure it names exactly the
        // view that was absent.
        int id;
        // Any break out of this labelled block skips the return, falls through to the error path
        // below, and leaves the later lookups unattempted. For example, if iv_gamepad is absent,
        // id equals R.id.iv_gamepad, none of the tab or text views are searched, and the exception
        // names iv_gamepad.
        missingId: {
            id = R.id.list_container;
            // findChildViewById searches the root's descendants, not the root itself. A view with
            // this ID but a different type fails with ClassCastException at the assignment.
            FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = R.id.iv_keyboard;
            ImageView ivKeyboard = ViewBindings.findChildViewById(rootView, id);
            if (ivKeyboard == null) {
                break missingId;
            }

            id = R.id.iv_gamepad;
            ImageView ivGamepad = ViewBindings.findChildViewById(rootView, id);
            if (ivGamepad == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.tab_keyboard;
            LinearLayout tabKeyboard = ViewBindings.findChildViewById(rootView, id);
            if (tabKeyboard == null) {
                break missingId;
            }

            id = R.id.tab_gamepad;
            LinearLayout tabGamepad = ViewBindings.findChildViewById(rootView, id);
            if (tabGamepad == null) {
                break missingId;
            }

            id = R.id.tv_keyboard;
            TextView tvKeyboard = ViewBindings.findChildViewById(rootView, id);
            if (tvKeyboard == null) {
                break missingId;
            }

            id = R.id.tv_gamepad;
            TextView tvGamepad = ViewBindings.findChildViewById(rootView, id);
            if (tvGamepad == null) {
                break missingId;
            }

            id = R.id.tv_square;
            TextView tvSquare = ViewBindings.findChildViewById(rootView, id);
            if (tvSquare == null) {
                break missingId;
            }

            id = R.id.tv_create;
            TextView tvCreate = ViewBindings.findChildViewById(rootView, id);
            if (tvCreate == null) {
                break missingId;
            }

            // The root is cast only after all children are found, and a root that is not a
            // FrameLayout fails here with ClassCastException.
            return new DialogInputDeviceSelectBinding((FrameLayout) rootView, listContainer,
                    ivKeyboard, ivGamepad, ivClose, tabKeyboard, tabGamepad, tvKeyboard, tvGamepad,
                    tvSquare, tvCreate);
        }
        // getResourceName returns the qualified package:type/entry form, so the message names the
        // ID rather than giving a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
