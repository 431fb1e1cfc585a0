// Stand-in for the Getui one-tap login SDK (closed, not served): the callback of init.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
