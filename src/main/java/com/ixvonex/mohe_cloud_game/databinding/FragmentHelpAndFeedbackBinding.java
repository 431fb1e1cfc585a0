/*
 * Binds fragment_help_and_feedback, whose LinearLayout root holds an icon, a nested content
 * LinearLayout, a RecyclerView, two TextViews and a WebView. bind searches the root's descendants
 * for the six IDs in declaration order and stops at the first one absent, reporting its resource
 * name in a NullPointerException. The fields are final, so a binding always reflects the tree it
 * was created from, and re-inflating produces a new binding.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

public final class FragmentHelpAndFeedbackBinding implements ViewBinding {
    @NonNull public final LinearLayout root;

    @NonNull public final ImageView iconView;

    @NonNull public final LinearLayout contentLayout;

    @NonNull public final RecyclerView recyclerView;

    @NonNull public final TextView textFirst;

    @NonNull public final TextView textSecond;

    @NonNull public final WebView webView;

    public FragmentHelpAndFeedbackBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView iconView, @NonNull LinearLayout contentLayout,
            @NonNull RecyclerView recyclerView, @NonNull TextView textFirst,
            @NonNull TextView textSecond, @NonNull WebView webView) {
        this.root = rootView;
        this.iconView = iconView;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.webView = webView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static FragmentHelpAndFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHelpAndFeedbackBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach set to false gives the root layout params suited to the
        // parent without attaching it. addView below attaches it only when asked.
        View root = inflater.inflate(R.layout.fragment_help_and_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHelpAndFeedbackBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.icon_view;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            // contentLayout is a separate LinearLayout from the root, because lookups search only
            // descendants and never return the root itself.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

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

            id = R.id.web_view;
            // The WebView is the last lookup, so a layout missing several views reports the
            // earliest one in this order, not the WebView.
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root cast comes last. If the root is not a LinearLayout, the six children found
            // above are discarded and ClassCastException is thrown.
            return new FragmentHelpAndFeedbackBinding((LinearLayout) rootView, iconView,
                    contentLayout, recyclerView, textFirst, textSecond, webView);
        }
        // Reaching here means a break fired, and id holds the ID of the view that was not found.
        // For example, it is R.id.recycler_view if icon_view and content_layout were present but
        // recycler_view was not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
