/*
 * An AdActivity that asks for landscape orientation before the parent's onCreate runs; if that
 * request throws, the error is logged and creation goes on.
 */
package cj.mobile.blk.base.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import cj.mobile.blk.ErrorLogger;

public class LandTransparentAdActivity extends AdActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } catch (Exception ex) {
            ErrorLogger.log("LandTransparentAd", "Force landscape orientation failed: ", ex);
        }

        // This call is outside the try block, so a failed orientation request never stops the
        // activity from being created.
        super.onCreate(savedInstanceState);
    }
}
