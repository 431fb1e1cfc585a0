/*
 * Keeps the welcome step's two buttons, found by id once under the inflated root, so the caller
 * can wire their click handling without searching again.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixvonex.mohe_cloud_game.R;

/**
 * Binding for the tutorial's welcome step (tutorial_step_welcome).
 */
public final class TutorialStepWelcomeBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final View btnStartTutorial;
    @NonNull public final View btnExpertUser;

    private TutorialStepWelcomeBinding(@NonNull LinearLayout rootView) {
        this.root = rootView;
        // Both buttons are typed as plain Views, so the layout may use any widget type for them
        // without this class changing.
        this.btnStartTutorial = rootView.findViewById(R.id.btn_start_tutorial);
        this.btnExpertUser = rootView.findViewById(R.id.btn_expert_user);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static TutorialStepWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.tutorial_step_welcome, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The cast needs the layout's root element to be a LinearLayout; any other type throws
        // ClassCastException.
        return new TutorialStepWelcomeBinding((LinearLayout) root);
    }
}
