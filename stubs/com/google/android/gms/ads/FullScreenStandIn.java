// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): what its full-screen
// ads (rewarded, interstitial, app-open, rewarded interstitial) do here. A load answers on the main
// looper after loadDelayMs: it fails for an empty ad unit id, else it fills at the floor the request
// carries (the AdMob adapter's "rusd" extra, in hundredths of a USD eCPM) or at fillEcpm. show
// opens the ad screen (AdActivity) and calls back on the main looper in the SDK's order: shown,
// impression, paid, the clicks of clicksPerShow, the reward, then dismissed once the user closes
// the ad (at once unless userKeepsAdOpen) or the ad screen is gone; a second show fails. The Ad
// Manager interstitial (admanager.AdManagerInterstitialAd) is one of these ads.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenStandIn {

    /** Settings of the stand-in: the USD eCPM of a fill without a floor, clicks per show, load delay. */
    public static double fillEcpm = 1.0;
    public static int clicksPerShow = 0;
    public static long loadDelayMs = 100;
    /** The user leaves a shown ad open: it is dismissed only when its AdActivity goes. */
    public static boolean userKeepsAdOpen = false;

    /** The ad whose screen is up. */
    private static FullScreenStandIn showing;

    static final String DOMAIN = "com.google.android.gms.ads";

    private final ResponseInfo responseInfo;
    private final double ecpm;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenStandIn(String adUnitId, double ecpm) {
        this.responseInfo = new ResponseInfo(new AdapterResponseInfo("admob", adUnitId));
        this.ecpm = ecpm;
    }

    protected interface Filler<T> {
        T fill(double ecpm);
    }

    protected static <T> void fill(String adUnitId, AdRequest request, AdLoadCallback<T> callback, Filler<T> filler) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id", DOMAIN));
            } else {
                callback.onAdLoaded(filler.fill(floorOf(request)));
            }
        }, loadDelayMs);
    }

    static double floorOf(AdRequest request) {
        Bundle extras = request == null ? null : request.getNetworkExtrasBundle(AdMobAdapter.class);
        String floor = extras == null ? null : extras.getString("rusd");
        try {
            return TextUtils.isEmpty(floor) ? fillEcpm : Double.parseDouble(floor) / 100;
        } catch (NumberFormatException e) {
            return fillEcpm;
        }
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
    }

    protected void showContent(Activity activity, OnUserEarnedRewardListener rewardListener) {
        boolean again = shown;
        shown = true;
        if (!again) {
            showing = this;
            activity.startActivity(new Intent(activity, AdActivity.class));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (again) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", DOMAIN));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, "USD", Math.round(ecpm * 1000)));
            }
            for (int i = 0; i < clicksPerShow && callback != null; i++) {
                callback.onAdClicked();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
            }
            if (!userKeepsAdOpen) {
                closeShowing();
            }
        });
    }

    static void closeShowing() {
        FullScreenStandIn ad = showing;
        showing = null;
        if (ad != null && ad.fullScreenContentCallback != null) {
            ad.fullScreenContentCallback.onAdDismissedFullScreenContent();
        }
    }
}
