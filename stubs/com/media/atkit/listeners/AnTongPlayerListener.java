// Stand-in for the closed cloud-gaming SDK's player listener: errors and status events (JSON with
// StatusCallbackUtil.STATUS and DATA).
package com.media.atkit.listeners;

public interface AnTongPlayerListener {
    void onPlayerError(int errorCode, String errorMsg);

    void antongPlayerStatusCallback(String eventJson);
}
