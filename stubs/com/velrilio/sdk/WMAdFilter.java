// Stand-in for the closed ad SDK's ad filter (an ad service is not rebuilt): the filter conditions an
// ad is set to; the stand-in serves no ad that a filter could drop.
package com.velrilio.sdk;

import java.util.List;
import java.util.Map;

public class WMAdFilter {
    public final List<? extends Map<?, ?>> conditions;

    public WMAdFilter(List<? extends Map<?, ?>> conditions) {
        this.conditions = conditions;
    }
}
