package com.jalvator.ads.ad.data;

import java.util.List;
import java.util.Map;

/**
 * App-wide part of the remote config: the platforms in test mode and the default consumption
 * limits by ad type ("global" for all types).
 */
public class GlobalConfig {

    private List<Integer> testModeAdnId;
    private Map<String, ConsumptionConfig> consumptionConfig;

    public List<Integer> getTestModeAdnId() {
        return testModeAdnId;
    }

    public Map<String, ConsumptionConfig> getConsumptionConfig() {
        return consumptionConfig;
    }
}
