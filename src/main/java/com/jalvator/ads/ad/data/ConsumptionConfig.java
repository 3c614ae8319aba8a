package com.jalvator.ads.ad.data;

/**
 * Consumption limit of one ad type (or "global") from the remote config: the show/load-success
 * rate at or below which a platform's instance is limited, once it has this many load successes.
 */
public class ConsumptionConfig {

    private double sceneImprRate;
    private int successThreshold;

    public double getSceneImprRate() {
        return sceneImprRate;
    }

    public int getSuccessThreshold() {
        return successThreshold;
    }
}
