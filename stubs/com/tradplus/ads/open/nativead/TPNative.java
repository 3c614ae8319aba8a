// Stand-in for the TradPlus SDK's native ad (not served here): loads as TPStandIn says; showAd takes
// the unit's ad, has the renderer build its view from the assets (TPNativeAdView) into the
// container, makes the renderer's click views the ad's clicks and calls back the impression on the
// main looper. Without an ad, or when the renderer gives no view, the show fails.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPNative {

    private final String adUnitId;
    private NativeAdListener listener;
    private LoadAdEveryLayerListener layers;
    public String defaultConfig;
    public boolean autoLoadCallback;

    public TPNative(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setDefaultConfig(String config) {
        defaultConfig = config;
    }

    public void setAutoLoadCallback(boolean autoLoadCallback) {
        this.autoLoadCallback = autoLoadCallback;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener layers) {
        this.layers = layers;
    }

    public boolean isReady() {
        return TPStandIn.isReady(adUnitId);
    }

    public void loadAd() {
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

    public void showAd(ViewGroup container, TPNativeAdRender render, String sceneId) {
        TPAdInfo info = TPStandIn.take(adUnitId);
        ViewGroup layout = info == null ? null : render.createAdLayoutView();
        ViewGroup adView = layout == null ? null : render.renderAdView(new TPNativeAdView(adUnitId));
        if (adView == null) {
            TPStandIn.main().post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(TPStandIn.notReady(), info);
                }
            });
            return;
        }
        if (adView.getParent() == null) {
            container.addView(adView);
        }
        for (View view : render.getClickViews()) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(info);
                }
            });
        }
        TPStandIn.main().post(() -> {
            if (listener != null) {
                listener.onAdImpression(info);
            }
        });
    }

    public void onDestroy() {
        listener = null;
        layers = null;
    }
}
