// Stand-in for the TradPlus SDK's per-unit custom segment values (not served here). A unit marked
// "custom_nometa" gets no fill from Meta (TPStandIn).
package com.tradplus.ads.base.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SegmentUtils {

    public static final Map<String, Map<String, String>> customPlacementMap = new ConcurrentHashMap<>();

    public static void initPlacementCustomMap(String adUnitId, Map<String, String> values) {
        customPlacementMap.put(adUnitId, new HashMap<>(values));
    }
}
