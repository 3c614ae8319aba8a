package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.NonNull;

import java.util.Map;

import bid.BidInfo;
import nativead.NativeAdContainer;

public abstract class AppOpenAdBase<T> extends AdWrapperBase<T> {

    public int priority = 3;

    /**
     * Takes the extended listener type, so reportLandingOpened reaches any non-null callback.
     */
    public AppOpenAdBase(ExtendedAdEventListener callback) {
        super(callback);
    }

    public boolean canSkip() {
        return false;
    }

    public void release() {
    }

    /**
     * Defaults: showAd is false for any container, and the price is 0 until overridden.
     */
    public boolean showAd(NativeAdContainer container) {
        return false;
    }

    public void reset() {
    }

    public double getAspectRatio(){
        return 0;
    }

    public abstract void loadAd(String position, @NonNull Map<String, Object> data);

    public abstract void loadAdWithBid(String position, BidInfo info);

}
