/*
 * Binds fragment_content, a LinearLayout root holding two TextViews found by the IDs text_first
 * and text_second. inflate builds the tree and calls bind, which returns a binding only if both
 * views are present and otherwise throws naming the missing one.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

public final class FragmentContentBinding implements ViewBinding {
    @NonNull public final LinearLayout root;

    @NonNull public final TextView textFirst;

    @NonNull public final TextView textSecond;

    public FragmentContentBinding(@NonNull LinearLayout rootView, @NonNull TextView textFirst,
            @NonNull TextView textSecond) {
        this.root = rootView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups are scoped to this rootView's descendants, so other layouts that use the
            // same ID names do not interfere here.
            id = R.id.text_first;
            TextView textFirst = ViewBindings.findChildViewById(rootView, id);
            if (textFirst == null) {
                break missingId;
            }

            id = R.id.text_second;
            TextView textSecond = ViewBindings.findChildViewById(rootView, id);
            if (textSecond == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here, after both
            // children have been found.
            return new FragmentContentBinding((LinearLayout) rootView, textFirst, textSecond);
        }
        // id is whichever of the two lookups failed, and if text_first is missing, text_second is
        // never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
