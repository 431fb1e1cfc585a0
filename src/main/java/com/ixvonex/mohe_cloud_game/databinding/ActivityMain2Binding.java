/*
 * Wraps the inflated activity_main2 layout, whose root is a ConstraintLayout, so the root and
 * container fields refer to the same view. inflate builds the tree and bind only checks the view
 * for null and casts it, with no ID lookups.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ixvonex.mohe_cloud_game.R;

public final class ActivityMain2Binding implements ViewBinding {
    @NonNull public final ConstraintLayout root;

    @NonNull public final ConstraintLayout container;

    public ActivityMain2Binding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout container) {
        this.root = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater) {
        // With no parent given, the root's layout params from the XML are not resolved against any
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMain2Binding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main2, parent, false);
        if (attachToParent) {
            // A true attachToParent needs a non-null parent, and the root is added only after
            // inflation is complete.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMain2Binding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // If the layout root is not a ConstraintLayout, the cast throws ClassCastException.
        ConstraintLayout container = (ConstraintLayout) rootView;

        return new ActivityMain2Binding(container, container);
    }
}
