// Stand-in for the TradPlus SDK's banner view (not served here): loads as TPStandIn says and shows
// the loaded ad at once unless auto-show is closed; showAd takes the unit's ad into this view and
// calls back its impression on the main looper, a click on it is the ad's click. Without an ad the
// show fails.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.HashMap;
import java.util.Map;

public class TPBanner extends FrameLayout {

    private String adUnitId;
    private BannerAdListener listener;
    private LoadAdEveryLayerListener layers;
    private boolean autoShow = true;
    public String defaultConfig;
    public boolean autoLoadCallback;
    public final Map<String, Object> customParams = new HashMap<>();

    public TPBanner(Context context) {
        super(context);
    }

    public void setDefaultConfig(String adUnitId, String config) {
        this.adUnitId = adUnitId;
        defaultConfig = config;
    }

    public void setCustomParams(Map<String, Object> params) {
        customParams.putAll(params);
    }

    public void setAutoLoadCallback(boolean autoLoadCallback) {
        this.autoLoadCallback = autoLoadCallback;
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener layers) {
        this.layers = layers;
    }

    public void closeAutoShow() {
        autoShow = false;
    }

    public boolean isReady() {
        return TPStandIn.isReady(adUnitId);
    }

    public void loadAd(String adUnitId) {
        this.adUnitId = adUnitId;
        TPStandIn.load(adUnitId, layers, info -> {
            if (listener != null) {
                listener.onAdLoaded(info);
                if (autoShow) {
                    showAd();
                }
            }
        }, error -> {
            if (listener != null) {
                listener.onAdLoadFailed(error);
            }
        });
    }

    public void showAd() {
        TPAdInfo info = TPStandIn.take(adUnitId);
        if (info == null) {
            TPStandIn.main().post(() -> {
                if (listener != null) {
                    listener.onAdShowFailed(TPStandIn.notReady(), null);
                }
            });
            return;
        }
        removeAllViews();
        addView(TPStandIn.creative(getContext(), info, () -> {
            if (listener != null) {
                listener.onAdClicked(info);
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TPStandIn.main().post(() -> {
            if (listener != null) {
                listener.onAdImpression(info);
            }
        });
    }

    public void onDestroy() {
        listener = null;
        layers = null;
        removeAllViews();
    }
}
