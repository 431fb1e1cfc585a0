/*
 * Inflates the keyboard square layout and looks up its search box, filter views and keyboard list
 * once, so the fragment can use them as fields. inflate inflates without attaching, adds the root
 * to parent itself when asked, and then goes through bind, which also wraps a root that is already
 * inflated. If the layout lacks any of these ids, the binding fails at once with a
 * NullPointerException that names the id.
 */
package com.ixvonex.mohe_cloud_game.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvonex.mohe_cloud_game.R;

/**
 * Binding for KeyboardSquareFragment's layout (fragment_keyboard_square), with the views it uses.
 */
public final class FragmentKeyboardSquareBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    @NonNull public final EditText etSearch;
    @NonNull public final View layoutFilter;
    @NonNull public final ImageView imageViewFilter;
    @NonNull public final RecyclerView recyclerViewKeyboardSquare;

    private FragmentKeyboardSquareBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        etSearch = find(rootView, R.id.et_search);
        layoutFilter = find(rootView, R.id.layout_filter);
        imageViewFilter = find(rootView, R.id.image_view_filter);
        recyclerViewKeyboardSquare = find(rootView, R.id.recycler_view_keyboard_square);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentKeyboardSquareBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but without attaching still gives the root layout params from
        // parent; the attach happens on the next lines.
        View root = inflater.inflate(R.layout.fragment_keyboard_square, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentKeyboardSquareBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new FragmentKeyboardSquareBinding((LinearLayout) rootView);
    }

    private static <T extends View> T find(View rootView, int id) {
        // findChildViewById searches the descendants of rootView, not rootView itself.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            // The id is turned back into its resource name, in package:type/entry form, so the
            // message says which view is missing.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return view;
    }
}
