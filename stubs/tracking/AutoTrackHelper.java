// Stand-in for the analytics SDK's auto-track helper (not served; analytics services are not
// rebuilt): it is told of each tracked click and page visibility change and sends nothing.
package tracking;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class AutoTrackHelper {
    private AutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }

    public static void trackFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }

    public static void trackOnHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void trackFragmentResume(Fragment fragment) {
    }

    public static void trackFragmentPause(Fragment fragment) {
    }
}
