// Stand-in for the closed cloud-gaming SDK's frame capture callback.
package com.media.atkit.listeners;

import android.graphics.Bitmap;

public interface FrameCaptureCallback {
    void onFrameCapture(Bitmap bitmap);
}
