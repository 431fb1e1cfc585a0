// Stand-in for the analytics SDK's fragment auto-track hooks (not served; analytics services are
// not rebuilt): it is told of each fragment page change and sends nothing.
package tracker;

import androidx.fragment.app.Fragment;

public final class FragmentTracker {
    private FragmentTracker() {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }
}
