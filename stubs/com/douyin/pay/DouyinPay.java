// Stand-in for the Douyin pay SDK (closed, not served; a billing service is not rebuilt): it takes
// the order and reports that it was not paid.
package com.douyin.pay;

import android.app.Activity;

public final class DouyinPay {
    private DouyinPay() {}

    public interface Callback {
        void onResult(boolean paid, String message);
    }

    public static void pay(Activity activity, String orderInfo, Callback callback) {
        callback.onResult(false, "unpaid");
    }
}
