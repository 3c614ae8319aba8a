package com.jalvator.ads.optUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdMob eCPM remembered per key (an ad unit id, or the unit id with "_4" for AdMob's own
 * price of it); the AdMob ads record what they are paid here when their formats join.
 */
public class AdmobEcpmUtil {

    private static final AdmobEcpmUtil INSTANCE = new AdmobEcpmUtil();

    private final ConcurrentHashMap<String, Double> ecpms = new ConcurrentHashMap<>();

    public static AdmobEcpmUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The remembered eCPM, 0 when none.
     */
    public double getEcpm(String key) {
        Double ecpm = ecpms.get(key);
        return ecpm == null ? 0 : ecpm;
    }
}
