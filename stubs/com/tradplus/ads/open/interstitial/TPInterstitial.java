// Stand-in for the TradPlus SDK's interstitial (not served here): loads as TPStandIn says; a show
// takes the unit's ad, opens the ad screen and calls back on the main looper: impression, video
// start, the clicks of clicksPerShow, video end, then closed once the ad closes (after which the
// SDK loads the unit again unless its autoload is closed). Without an ad the show fails.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;

public class TPInterstitial {

    private final Context context;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private LoadAdEveryLayerListener layers;
    public String defaultConfig;
    public boolean autoLoadCallback;
    public final Map<String, Object> customParams = new HashMap<>();

    public TPInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void setDefaultConfig(String config) {
        defaultConfig = config;
    }

    public void setAutoLoadCallback(boolean autoLoadCallback) {
        this.autoLoadCallback = autoLoadCallback;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener layers) {
        this.layers = layers;
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    public boolean isReady() {
        return TPStandIn.isReady(adUnitId);
    }

    public void loadAd() {
        TPStandIn.load(adUnitId, layers, info -> {
            if (listener != null) {
                listener.onAdLoaded(info);
            }
        }, error -> {
            if (listener != null) {
                listener.onAdFailed(error);
            }
        });
    }

    public void showAd(Activity activity, String sceneId) {
        TPAdInfo info = TPStandIn.take(adUnitId);
        if (info == null) {
            TPStandIn.main().post(() -> {
                if (listener != null) {
                    listener.onAdVideoError(null, TPStandIn.notReady());
                }
            });
            return;
        }
        TPStandIn.openScreen(activity, context, () -> {
            if (listener != null) {
                listener.onAdClosed(info);
                if (TradPlusSdk.autoLoads(adUnitId)) {
                    loadAd();
                }
            }
        });
        TPStandIn.main().post(() -> {
            if (listener != null) {
                listener.onAdImpression(info);
                listener.onAdVideoStart(info);
                for (int i = 0; i < TPStandIn.clicksPerShow; i++) {
                    listener.onAdClicked(info);
                }
                listener.onAdVideoEnd(info);
            }
            if (!TPStandIn.userKeepsAdOpen) {
                TPStandIn.closeShowing();
            }
        });
    }

    public void onDestroy() {
        listener = null;
        layers = null;
    }
}
