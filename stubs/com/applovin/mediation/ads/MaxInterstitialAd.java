// Stand-in for the MAX interstitial (AppLovin SDK, not had here); see FullscreenAdStandIn.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxInterstitialAd extends FullscreenAdStandIn {

    public MaxInterstitialAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
