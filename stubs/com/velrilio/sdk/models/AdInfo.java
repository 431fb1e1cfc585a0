// Stand-in for the closed ad SDK's ad info (an ad service is not rebuilt): which placement an ad
// filled and its number among the ads loaded there.
package com.velrilio.sdk.models;

public class AdInfo {
    private final String placementId;
    private final int loadNumber;

    public AdInfo(String placementId, int loadNumber) {
        this.placementId = placementId;
        this.loadNumber = loadNumber;
    }

    @Override
    public String toString() {
        return "{\"placementId\":\"" + placementId + "\",\"loadNumber\":" + loadNumber + "}";
    }
}
