/*
 * Binds fragment_announcement, whose FrameLayout root contains a SwipeRefreshLayout and a
 * RecyclerView. bind looks up swipe_refresh first, then recycler_view, and throws a
 * NullPointerException naming whichever ID is not found first. On success both views are stored
 * with the root in final fields.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

public final class FragmentAnnouncementBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final SwipeRefreshLayout swipeRefresh;

    @NonNull public final RecyclerView recyclerView;

    public FragmentAnnouncementBinding(@NonNull FrameLayout rootView,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView recyclerView) {
        this.root = rootView;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_announcement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAnnouncementBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Both lookups search all descendants of the root, so the RecyclerView is found
            // whether or not it is nested inside the SwipeRefreshLayout.
            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The root cast comes after both lookups, so a missing child is reported before a
            // wrong root type would be.
            return new FragmentAnnouncementBinding((FrameLayout) rootView, swipeRefresh,
                    recyclerView);
        }
        // If swipe_refresh is missing, id still equals R.id.swipe_refresh here, so the message
        // names it even though recycler_view was never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
