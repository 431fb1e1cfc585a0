// Stand-in for the closed ad SDK's ad-source status listener (an ad service is not rebuilt).
package com.velrilio.sdk;

import com.velrilio.sdk.models.AdInfo;

public interface WMAdSourceStatusListener {
    void onAdSourceLoaded(AdInfo adInfo);
}
