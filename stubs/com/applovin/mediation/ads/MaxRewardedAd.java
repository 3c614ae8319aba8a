// Stand-in for the MAX rewarded ad (AppLovin SDK, not had here): one per ad unit of the app until it
// is destroyed; see FullscreenAdStandIn.
package com.applovin.mediation.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullscreenAdStandIn {

    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final String adUnitId;
    private final Context app;

    private MaxRewardedAd(String adUnitId, Context context) {
        super(adUnitId, context);
        this.adUnitId = adUnitId;
        this.app = context.getApplicationContext();
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Context context) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.app != context.getApplicationContext()) {
            ad = new MaxRewardedAd(adUnitId, context);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    @Override
    public void destroy() {
        synchronized (MaxRewardedAd.class) {
            INSTANCES.remove(adUnitId, this);
        }
        super.destroy();
    }
}
