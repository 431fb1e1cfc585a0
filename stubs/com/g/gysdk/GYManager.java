// Stand-in for the Getui one-tap login SDK (closed, not served; a sign-in service is not rebuilt):
// it accepts the channel and every data-collection switch, and init reports success to the
// callback. It collects nothing and signs nobody in.
package com.g.gysdk;

import android.content.Context;

public final class GYManager {
    private static final GYManager INSTANCE = new GYManager();

    private GYManager() {}

    public static GYManager getInstance() {
        return INSTANCE;
    }

    public void setChannel(String channel) {
    }

    public void init(GyConfig config) {
        if (config.callBack != null) config.callBack.onSuccess(new GYResponse(true, 0, "init success"));
    }

    public boolean setMacEnable(Context context, boolean enable) {
        return true;
    }

    public boolean setImeiEnable(Context context, boolean enable) {
        return true;
    }

    public boolean setImsiEnable(Context context, boolean enable) {
        return true;
    }

    public boolean setIccidEnable(Context context, boolean enable) {
        return true;
    }

    public boolean setCellInfoEnable(Context context, boolean enable) {
        return true;
    }

    public boolean setSerialNumberEnable(Context context, boolean enable) {
        return true;
    }

    public boolean setAdvertisingIdEnable(Context context, boolean enable) {
        return true;
    }
}
