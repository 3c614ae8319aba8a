// Stand-in for the MAX native ad loader (AppLovin SDK, not had here). loadAd loads as
// AppLovinStandIn says, at the floor of the "jC7Fp" extra parameter; render binds the ad's assets
// into the views the binder names (title, body, call to action, advertiser; a solid icon and
// media); the ad's revenue is paid, and it is clicked clicksPerShow times, once, when its view is
// on a window. A destroyed ad, or any ad of a destroyed loader, calls back no more.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinStandIn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Map<String, String> extraParameters = new HashMap<>();
    private final Set<MaxAd> live = new HashSet<>();
    private final Set<MaxAd> impressed = new HashSet<>();
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void loadAd() {
        AppLovinStandIn.load(adUnitId, extraParameters.get("jC7Fp"), new AppLovinStandIn.Fill() {
            @Override
            public void filled(String network, double ecpm) {
                MaxAd ad = new MaxAd(network, ecpm, new MaxNativeAd(adUnitId, network));
                live.add(ad);
                if (listener != null) {
                    listener.onNativeAdLoaded(null, ad);
                }
            }

            @Override
            public void failed(int code, String message) {
                if (listener != null) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(code, message));
                }
            }
        });
    }

    public boolean render(MaxNativeAdView view, MaxAd ad) {
        if (!live.contains(ad) || ad.getNativeAd() == null) {
            return false;
        }
        MaxNativeAdViewBinder binder = view.binder;
        MaxNativeAd assets = ad.getNativeAd();
        setText(view.findViewById(binder.titleId), assets.getTitle());
        setText(view.findViewById(binder.bodyId), assets.getBody());
        setText(view.findViewById(binder.callToActionId), assets.getCallToAction());
        setText(view.findViewById(binder.advertiserId), assets.getAdvertiser());
        View icon = view.findViewById(binder.iconId);
        if (icon instanceof ImageView) {
            ((ImageView) icon).setImageDrawable(new ColorDrawable(Color.GRAY));
        }
        View media = view.findViewById(binder.mediaId);
        if (media instanceof ViewGroup) {
            View content = new View(view.getContext());
            content.setBackgroundColor(Color.DKGRAY);
            ((ViewGroup) media).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        view.rendered(this, ad);
        return true;
    }

    void impress(MaxAd ad) {
        if (!live.contains(ad) || !impressed.add(ad)) {
            return;
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        for (int i = 0; i < AppLovinStandIn.clicksPerShow && listener != null; i++) {
            listener.onNativeAdClicked(ad);
        }
    }

    public void destroy(MaxAd ad) {
        live.remove(ad);
    }

    public void destroy() {
        live.clear();
        listener = null;
        revenueListener = null;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
