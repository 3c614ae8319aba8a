/*
 * Keeps the ad-network platforms to use, keyed by each platform's getAdPlatformId. Adding a
 * platform whose id is already present replaces the earlier one.
 */
package com.jalvator.ads.optAdApi.config;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.impl.AdPlatform;

/**
 * The ad-network platforms to use, by platform id.
 */
public class OptAdPlatformConfig {

    private final SparseArray<AdPlatform> adPlatforms = new SparseArray<>();

    public void addAdPlatform(AdPlatform platform) {
        adPlatforms.put(platform.getAdPlatformId(), platform);
    }

    public void removeAdPlatform(int platformId) {
        adPlatforms.remove(platformId);
    }

    /**
     * Returns the field itself rather than a copy, so changes made through it change this config.
     */
    public SparseArray<AdPlatform> getAdPlatforms() {
        return adPlatforms;
    }
}
