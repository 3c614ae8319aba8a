// Stand-in for the Google Mobile Ads SDK's interstitial ad (play-services-ads, not served here); it loads
// and shows as FullScreenStandIn says.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;

public class InterstitialAd extends FullScreenStandIn {

    InterstitialAd(String adUnitId, double ecpm) {
        super(adUnitId, ecpm);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        fill(adUnitId, request, callback, ecpm -> new InterstitialAd(adUnitId, ecpm));
    }

    public void show(Activity activity) {
        showContent(activity, null);
    }
}
