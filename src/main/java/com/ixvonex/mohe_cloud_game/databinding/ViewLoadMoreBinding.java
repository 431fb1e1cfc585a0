/*
 * Holds the footer's four state views, looked up once after inflate. A caller can then switch
 * their visibility as loading starts, fails or ends without searching again.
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

/**
 * Binding for the load-more footer (view_load_more): one view for each load state.
 */
public final class ViewLoadMoreBinding implements ViewBinding {
    @NonNull public final FrameLayout root;
    @NonNull public final View loadMoreButton;
    @NonNull public final View loadingView;
    @NonNull public final View failView;
    @NonNull public final View endView;

    /**
     * Each state view is typed as a plain View, so the layout can use any widget type for each
     * one; only the root must be a FrameLayout.
     */
    private ViewLoadMoreBinding(@NonNull FrameLayout rootView) {
        this.root = rootView;
        this.loadMoreButton = rootView.findViewById(R.id.load_more_button);
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.failView = rootView.findViewById(R.id.fail_view);
        this.endView = rootView.findViewById(R.id.end_view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ViewLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lets the footer's layout attributes resolve against its LayoutParams type,
        // while the flag decides whether it is attached.
        View root = inflater.inflate(R.layout.view_load_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ViewLoadMoreBinding((FrameLayout) root);
    }
}
