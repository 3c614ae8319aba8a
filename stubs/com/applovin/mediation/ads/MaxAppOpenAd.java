// Stand-in for the MAX app-open ad (AppLovin SDK, not had here); see FullscreenAdStandIn.
package com.applovin.mediation.ads;

import android.content.Context;

public class MaxAppOpenAd extends FullscreenAdStandIn {

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, context);
    }
}
