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

/**
 * Binding for the operation dialog's layout. The root FrameLayout is exposed twice, as root and
 * frameFirst, so both always refer to the same view.
 */
public final class DialogOperationBinding implements ViewBinding {
    @NonNull public final FrameLayout root;

    @NonNull public final ImageView iconFirst;

    @NonNull public final ImageView iconSecond;

    @NonNull public final ImageView iconThird;

    @NonNull public final CardView cardView;

    @NonNull public final ConstraintLayout constraintLayout;

    @NonNull public final FrameLayout frameFirst;

    @NonNull public final FrameLayout frameSecond;

    @NonNull public final FrameLayout frameThird;

    @NonNull public final RecyclerView recyclerView;

    @NonNull public final LinearLayout linearLayout;

    public DialogOperationBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconFirst,
            @NonNull ImageView iconSecond, @NonNull ImageView iconThird, @NonNull CardView cardView,
            @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout frameFirst,
            @NonNull FrameLayout frameSecond, @NonNull FrameLayout frameThird,
            @NonNull RecyclerView recyclerView, @NonNull LinearLayout linearLayout) {
        this.root = rootView;
        this.iconFirst = iconFirst;
        this.iconSecond = iconSecond;
        this.iconThird = iconThird;
        this.cardView = cardView;
        this.constraintLayout = constraintLayout;
        this.frameFirst = frameFirst;
        this.frameSecond = frameSecond;
        this.frameThird = frameThird;
        this.recyclerView = recyclerView;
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
        View root = inflater.inflate(R.layout.dialog_operation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogOperationBinding bind(@NonNull View rootView) {
        int id;
        // The id variable is assigned before each search, so after a break it names the first
        // missing view. Lookups run in constructor argument order.
        missingId: {
            id = R.id.l;
            ImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
            if (iconFirst == null) {
                break missingId;
            }

            id = R.id.J;
            ImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
            if (iconSecond == null) {
                break missingId;
            }

            id = R.id.e2;
            ImageView iconThird = ViewBindings.findChildViewById(rootView, id);
            if (iconThird == null) {
                break missingId;
            }

            id = R.id.E2;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.F2;
            ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
            if (constraintLayout == null) {
                break missingId;
            }

            // frameFirst is the root itself, not looked up by ID, so it can never be missing and
            // never leaves the block. It takes its place in the order without touching id.
            FrameLayout frameFirst = (FrameLayout) rootView;

            // Only the root's descendants are searched, so frameSecond and frameThird are always
            // different views from the root FrameLayout.
            id = R.id.Q2;
            FrameLayout frameSecond = ViewBindings.findChildViewById(rootView, id);
            if (frameSecond == null) {
                break missingId;
            }

            id = R.id.R2;
            FrameLayout frameThird = ViewBindings.findChildViewById(rootView, id);
            if (frameThird == null) {
                break missingId;
            }

            id = R.id.V5;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.f8;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            // frameFirst is passed both as the root and as its own field.
            return new DialogOperationBinding(frameFirst, iconFirst, iconSecond,
                    iconThird, cardView, constraintLayout, frameFirst, frameSecond, frameThird,
                    recyclerView, linearLayout);
        }
        // getResourceName turns the numeric ID into a readable name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
