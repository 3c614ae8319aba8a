// Stand-in for the Google Mobile Ads SDK's app-open ad (play-services-ads, not served here); it
// loads and shows as FullScreenStandIn says.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;

public class AppOpenAd extends FullScreenStandIn {

    AppOpenAd(String adUnitId, double ecpm) {
        super(adUnitId, ecpm);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
        fill(adUnitId, request, callback, ecpm -> new AppOpenAd(adUnitId, ecpm));
    }

    public void show(Activity activity) {
        showContent(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
