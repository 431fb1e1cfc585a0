// Stand-in for Umeng's analytics SDK configuration (com.umeng.commonsdk, not served): it takes the
// pre-init arguments and the user's policy grant, and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    private UMConfigure() {}

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
    }
}
