// Stand-in for the TradPlus SDK's splash (not served here): loads as TPStandIn says; a show takes
// the unit's ad into the given container, calls back its impression on the main looper, a click on
// it, and closes it after showMs (then the SDK loads the unit again unless its autoload is closed).
// Without an ad or a container the show fails.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;

public class TPSplash {

    private final String adUnitId;
    private SplashAdListener listener;
    private LoadAdEveryLayerListener layers;
    public String defaultConfig;
    public boolean autoLoadCallback;
    public final Map<String, Object> customParams = new HashMap<>();

    public TPSplash(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setDefaultConfig(String config) {
        defaultConfig = config;
    }

    public void setAutoLoadCallback(boolean autoLoadCallback) {
        this.autoLoadCallback = autoLoadCallback;
    }

    public void setAdListener(SplashAdListener listener) {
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

    public void loadAd(ViewGroup container) {
        TPStandIn.load(adUnitId, layers, info -> {
            if (listener != null) {
                listener.onAdLoaded(info, new TPBaseAd());
            }
        }, error -> {
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        });
    }

    public void showAd(ViewGroup container) {
        TPAdInfo info = container == null ? null : TPStandIn.take(adUnitId);
        if (info == null) {
            TPStandIn.main().post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(null, TPStandIn.notReady());
                }
            });
            return;
        }
        View view = TPStandIn.creative(container.getContext(), info, () -> {
            if (listener != null) {
                listener.onAdClicked(info);
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TPStandIn.main().post(() -> {
            if (listener != null) {
                listener.onAdImpression(info);
            }
        });
        TPStandIn.main().postDelayed(() -> {
            container.removeView(view);
            if (listener != null) {
                listener.onAdClosed(info);
                if (TradPlusSdk.autoLoads(adUnitId)) {
                    loadAd(null);
                }
            }
        }, TPStandIn.showMs);
    }

    public void onDestroy() {
        listener = null;
        layers = null;
    }
}
