// Stand-in for the closed ad SDK's ad request (an ad service is not rebuilt): the placement, the user
// and the options that one ad is asked for with.
package com.velrilio.sdk;

import java.util.Map;

public class WindMillAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WindMillAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() { return placementId; }

    public String getUserId() { return userId; }

    public Map<String, Object> getOptions() { return options; }
}
