/*
 * Runnable that applies a stored soft-input mode to an activity's window and does nothing when the
 * window is missing.
 */
package com.media.atkit.obf;

import android.app.Activity;
import android.view.Window;

public final class SoftInputModeTask implements Runnable {

    /**
     * 当前 activity
     */
    public final Activity activity;

    /**
     * 输入类型
     */
    public final Integer softInputMode;

    public SoftInputModeTask(Activity activity, Integer softInputMode) {
        this.activity = activity;
        this.softInputMode = softInputMode;
    }

    @Override
    public void run() {
        // Any exception is caught, including the NullPointerException from unboxing a null mode,
        // so run never throws to its caller.
        try {
            Window window = activity.getWindow();
            if (window != null) {
                window.setSoftInputMode(softInputMode);
            }
        } catch (Exception e) {
        }
    }
}
