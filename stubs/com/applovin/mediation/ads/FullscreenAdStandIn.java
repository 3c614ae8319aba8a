// Stand-in for what the MAX full-screen ads (interstitial, app-open, rewarded) share (AppLovin
// SDK, not had here). loadAd loads as AppLovinStandIn says, at the floor of the "jC7Fp" extra
// parameter; a loaded ad is shown once: showAd opens the ad screen and calls back on the main
// looper: displayed, revenue paid, clicksPerShow clicks, the reward (rewarded ads), hidden. A
// show of an ad that is not ready fails to display. A destroyed ad calls back no more.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.adview.AdScreenActivity;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinStandIn;

import java.util.HashMap;
import java.util.Map;

public abstract class FullscreenAdStandIn {

    /** The code of a show of an ad that is not ready. */
    public static final int AD_NOT_READY = -5002;

    private final String adUnitId;
    private final Context context;
    private final Map<String, String> extraParameters = new HashMap<>();
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;
    private boolean destroyed;

    protected FullscreenAdStandIn(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        AppLovinStandIn.load(adUnitId, extraParameters.get("jC7Fp"), new AppLovinStandIn.Fill() {
            @Override
            public void filled(String network, double ecpm) {
                if (destroyed) {
                    return;
                }
                loaded = new MaxAd(network, ecpm, null);
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (!destroyed && listener != null) {
                    listener.onAdLoadFailed(adUnitId, new MaxError(code, message));
                }
            }
        });
    }

    public boolean isReady() {
        return !destroyed && loaded != null;
    }

    public void showAd() {
        MaxAd ad = loaded;
        if (!isReady()) {
            if (listener != null) {
                listener.onAdDisplayFailed(ad, new MaxError(AD_NOT_READY, "The ad is not ready"));
            }
            return;
        }
        loaded = null;
        AdScreenActivity.open(context, () -> {
            if (destroyed) {
                return;
            }
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            for (int i = 0; i < AppLovinStandIn.clicksPerShow && listener != null; i++) {
                listener.onAdClicked(ad);
            }
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward(1, "reward"));
            }
        }, () -> {
            if (!destroyed && listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = null;
    }
}
