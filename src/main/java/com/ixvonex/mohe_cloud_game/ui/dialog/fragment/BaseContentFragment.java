/*
 * Shows a title and a body text in a fragment. A caller builds it through Companion.newInstance,
 * which stores both strings in the argument Bundle. onCreate copies them into the title and
 * content fields, and onViewCreated writes those fields into the layout's two text views. The
 * fragment lifecycle runs onCreate before onViewCreated, so the fields are already filled when the
 * views get their text. The other overrides call FragmentTracker before passing each lifecycle or
 * visibility event on to the superclass.
 */
package com.ixvonex.mohe_cloud_game.ui.dialog.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.ixvonex.mohe_cloud_game.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

import tracker.FragmentTracker;

public final class BaseContentFragment extends Fragment {

    @NotNull
    public static final String CONTENT_ARG = "content";

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    public static final String TITLE_ARG = "title";

    @NotNull
    public String content = "";

    @NotNull
    public String title = "";

    public static final class Companion {
        public Companion() {
        }

        /**
         * Ignores the marker and runs the no-argument constructor; the static Companion field is
         * built through it.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @NotNull
        public final BaseContentFragment newInstance(@NotNull String title, @NotNull String content) {
            BaseContentFragment fragment = new BaseContentFragment();
            // The strings travel as arguments, not fields, so the framework can restore them when
            // it recreates the fragment from saved state.
            Bundle args = new Bundle();
            args.putString(BaseContentFragment.TITLE_ARG, title);
            args.putString(BaseContentFragment.CONTENT_ARG, content);
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String titleArg = arguments.getString(TITLE_ARG);
            // A missing key gives null, which becomes an empty string so setText always gets a
            // non-null value.
            if (titleArg == null) {
                titleArg = "";
            }
            this.title = titleArg;
            String contentArg = arguments.getString(CONTENT_ARG);
            this.content = contentArg != null ? contentArg : "";
        }
    }

    @Override // androidx.fragment.app.Fragment
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        return inflater.inflate(R.layout.fragment_base_content, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        ((TextView) view.findViewById(R.id.tv_title)).setText(this.title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(this.content);
    }

    @Override // androidx.fragment.app.Fragment
    public void onHiddenChanged(boolean hidden) {
        FragmentTracker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        FragmentTracker.onFragmentPause(this);
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        FragmentTracker.onFragmentResume(this);
        super.onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public void setUserVisibleHint(boolean isVisibleToUser) {
        FragmentTracker.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
