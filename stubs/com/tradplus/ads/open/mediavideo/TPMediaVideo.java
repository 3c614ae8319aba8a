// Stand-in for the TradPlus SDK's in-view (media) video (not served here): loads as TPStandIn says,
// into the container it is given, where its video ad (getVideoAd) plays once started.
package com.tradplus.ads.open.mediavideo;

import android.content.Context;
import android.view.ViewGroup;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.mgr.mediavideo.TPCustomMediaVideoAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPMediaVideo {

    private final String adUnitId;
    private MediaVideoAdListener listener;
    private LoadAdEveryLayerListener layers;
    private ViewGroup container;
    private final TPCustomMediaVideoAd videoAd = new TPCustomMediaVideoAd(this);
    public String defaultConfig;
    public boolean autoLoadCallback;

    public TPMediaVideo(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setDefaultConfig(String config) {
        defaultConfig = config;
    }

    public void setAutoLoadCallback(boolean autoLoadCallback) {
        this.autoLoadCallback = autoLoadCallback;
    }

    public void setAdListener(MediaVideoAdListener listener) {
        this.listener = listener;
    }

    public MediaVideoAdListener getAdListener() {
        return listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener layers) {
        this.layers = layers;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public boolean isReady() {
        return TPStandIn.isReady(adUnitId);
    }

    public void loadAd(ViewGroup container) {
        this.container = container;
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

    public TPCustomMediaVideoAd getVideoAd() {
        return videoAd;
    }

    public void onDestroy() {
        videoAd.onDestroy();
        listener = null;
        layers = null;
    }
}
