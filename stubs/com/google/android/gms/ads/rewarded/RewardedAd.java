// Stand-in for the Google Mobile Ads SDK's rewarded ad (play-services-ads, not served here); it loads
// and shows as FullScreenStandIn says.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenStandIn {

    RewardedAd(String adUnitId, double ecpm) {
        super(adUnitId, ecpm);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        fill(adUnitId, request, callback, ecpm -> new RewardedAd(adUnitId, ecpm));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showContent(activity, listener);
    }
}
