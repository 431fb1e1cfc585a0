// Stand-in for the analytics SDK's click auto-track hook (not served; ad and analytics services are
// not rebuilt): it is told of each tracked click and sends nothing.
package tracking;

import android.view.View;

public final class ClickTracker {
    private ClickTracker() {
    }

    public static void trackClick(View view) {
    }
}
