/*
 * Wraps the inflated activity_flutter_container layout, whose root is itself a FrameLayout, so
 * both root and container point at the same view. Both inflate overloads build the view tree and
 * hand it to bind, which makes no child lookups and only checks for null and casts.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvonex.mohe_cloud_game.R;

public final class ActivityFlutterContainerBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final FrameLayout container;

    public ActivityFlutterContainerBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout container) {
        this.root = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ActivityFlutterContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFlutterContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false lets the root's layout params be built for
        // the parent's type, and attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_flutter_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFlutterContainerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails here with ClassCastException, and no binding is returned.
        FrameLayout container = (FrameLayout) rootView;

        return new ActivityFlutterContainerBinding(container, container);
    }
}
