package dd;

import android.view.MotionEvent;

/**
 * The app-wide touch hook: activities hand it each touch before their own dispatch, and it keeps
 * a copy of the latest one for whoever needs where the user last touched.
 */
public final class TouchEventDispatcher {
    private static MotionEvent lastEvent;

    private TouchEventDispatcher() {
    }

    public static synchronized void handleTouchEvent(MotionEvent event) {
        if (event == null) {
            return;
        }
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event);
    }

    public static synchronized MotionEvent getLastEvent() {
        return lastEvent;
    }
}
