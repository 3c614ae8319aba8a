// Stand-in for the Google Mobile Ads SDK's Ad Manager interstitial ad (play-services-ads, not served
// here); it loads and shows as FullScreenStandIn says.
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenStandIn;

public class AdManagerInterstitialAd extends FullScreenStandIn {

    AdManagerInterstitialAd(String adUnitId, double ecpm) {
        super(adUnitId, ecpm);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, AdManagerInterstitialAdLoadCallback callback) {
        fill(adUnitId, request, callback, ecpm -> new AdManagerInterstitialAd(adUnitId, ecpm));
    }

    public void show(Activity activity) {
        showContent(activity, null);
    }
}
