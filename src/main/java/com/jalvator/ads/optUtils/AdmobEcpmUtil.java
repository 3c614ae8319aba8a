package com.jalvator.ads.optUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The AdMob eCPM remembered per key (an ad unit id, or the unit id with "_4" for AdMob's own
 * price of it): the mean of what the shown ads of that key were paid (calculateEcpm, from their
 * paid events).
 */
public class AdmobEcpmUtil {

    private static final AdmobEcpmUtil INSTANCE = new AdmobEcpmUtil();

    private final ConcurrentHashMap<String, Double> ecpms = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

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

    /**
     * Adds one paid eCPM to the key's mean and returns the new mean.
     */
    public synchronized double calculateEcpm(String key, double ecpm) {
        int count = counts.getOrDefault(key, 0);
        double mean = (getEcpm(key) * count + ecpm) / (count + 1);
        counts.put(key, count + 1);
        ecpms.put(key, mean);
        return mean;
    }
}
