package com.jalvator.ads.ad.data;

import java.util.Map;

/**
 * One ad network of the remote config: its platform id, whether it is enabled, the key its SDK
 * starts with, and its consumption limits by ad type ("global" for all types).
 */
public class AdnData {

    private int adnId;
    private boolean enabled;
    private String sdkKey;
    private Map<String, ConsumptionConfig> consumptionConfig;

    public int getAdnId() {
        return adnId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public Map<String, ConsumptionConfig> getConsumptionConfig() {
        return consumptionConfig;
    }
}
