// Stand-in for the closed cloud-gaming SDK's answer to a device release.
package com.media.atkit.listeners;

public interface OnSaveGameCallBackListener {
    void fail(int errorCode, String errorMessage);

    void success(boolean result);
}
