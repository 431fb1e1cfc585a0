/*
 * inflate builds the tutorial overlay, and the private constructor looks up the content container
 * and close button under its root once. It keeps both for the binding's life.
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
 * Binding for the tutorial overlay (tutorial_container): the step's container and the close button.
 */
public final class TutorialContainerBinding implements ViewBinding {
    @NonNull public final FrameLayout root;
    @NonNull public final FrameLayout tutorialContentContainer;
    @NonNull public final View btnClose;

    private TutorialContainerBinding(@NonNull FrameLayout rootView) {
        this.root = rootView;
        // findViewById's result is assigned to a FrameLayout field, so a different view type under
        // this id fails with ClassCastException. btnClose is typed as a plain View, so any widget
        // fits.
        this.tutorialContentContainer = rootView.findViewById(R.id.tutorial_content_container);
        this.btnClose = rootView.findViewById(R.id.btn_close);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static TutorialContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so the caller chooses. With attachToParent the overlay is added as
        // the parent's last child, which a FrameLayout parent draws above its earlier children.
        View root = inflater.inflate(R.layout.tutorial_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new TutorialContainerBinding((FrameLayout) root);
    }
}
