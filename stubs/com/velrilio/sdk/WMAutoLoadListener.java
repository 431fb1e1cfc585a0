// Stand-in for the closed ad SDK's auto-load listener (an ad service is not rebuilt): told when the
// next ad has been loaded by itself after one was shown.
package com.velrilio.sdk;

public interface WMAutoLoadListener {
    void onAutoLoaded(String placementId);
}
