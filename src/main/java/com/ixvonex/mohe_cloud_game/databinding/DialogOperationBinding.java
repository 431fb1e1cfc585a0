/*
 * Binds dialog_operation by resolving nine descendant views by ID in a fixed order and exposing
 * them, plus the root FrameLayout, as final fields. The root is stored twice, as root and as
 * frameFirst, so both fields refer to the same view. inflate creates the tree and delegates to
 * bind. bind returns only when every lookup succeeds and otherwise throws with the name of the
 * first missing ID.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

public final class DialogOperationBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final ImageView ivMenuClose;

    @NonNull public final ImageView ivMenuBack;

    @NonNull public final ImageView iconThird;

    @NonNull public final CardView cardView;

    @NonNull public final ConstraintLayout constraintLayout;

    @NonNull public final FrameLayout frameFirst;

    @NonNull public final FrameLayout tabContainer;

    @NonNull public final FrameLayout contentContainer;

    @NonNull public final RecyclerView rvTabs;

    @NonNull public final LinearLayout linearLayout;

    public DialogOperationBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMenuClose,
            @NonNull ImageView ivMenuBack, @NonNull ImageView iconThird, @NonNull CardView cardView,
            @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameFirst,
            @NonNull FrameLayout tabContainer, @NonNull FrameLayout contentContainer,
            @NonNull RecyclerView rvTabs, @NonNull LinearLayout linearLayout) {
        this.root = rootView;
        this.ivMenuClose = ivMenuClose;
        this.ivMenuBack = ivMenuBack;
        this.iconThird = iconThird;
        this.cardView = cardView;
        this.constraintLayout = constraintLayout;
        this.frameFirst = frameFirst;
        this.tabContainer = tabContainer;
        this.contentContainer = contentContainer;
        this.rvTabs = rvTabs;
        this.linearLayout = linearLayout;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static DialogOperationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogOperationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the root's layout params can be resolved against it.
        // Attaching is done by addView below when requested, which needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOperationBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup records its ID before searching, and a null result breaks out of the block
        // before the constructor call. Example: if card_view is missing, the three ImageViews have
        // already been found, id equals R.id.card_view, and constraint_layout and the views after
        // it are never looked up.
        missingId: {
            id = R.id.iv_menu_close;
            ImageView ivMenuClose = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuClose == null) {
                break missingId;
            }

            id = R.id.iv_menu_back;
            ImageView ivMenuBack = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuBack == null) {
                break missingId;
            }

            id = R.id.icon_third;
            ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
            if (iconThird == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.constraint_layout;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            // The root itself becomes frameFirst with no ID lookup. Because the cast sits
            // mid-sequence, a root that is not a FrameLayout throws ClassCastException before
            // tab_container is searched.
            FrameLayout frameFirst = (FrameLayout) rootView;

            // Only the root's descendants are searched, so tabContainer and contentContainer are
            // always different views from the root FrameLayout.
            id = R.id.tab_container;
            FrameLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
            if (tabContainer == null) {
                break missingId;
            }

            id = R.id.content_container;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.rv_tabs;
            RecyclerView rvTabs = ViewBindings.findChildViewById(rootView, id);
            if (rvTabs == null) {
                break missingId;
            }

            id = R.id.linear_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            // frameFirst is passed for both the rootView and frameFirst parameters, which is why
            // root and frameFirst are the same object.
            return new DialogOperationBinding(frameFirst, ivMenuClose, ivMenuBack,
                    iconThird, cardView, constraintLayout, frameFirst, tabContainer,
                    contentContainer, rvTabs, linearLayout);
        }
        // This is reached only via break. id is the last ID tried, which is the one not found, and
        // getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
