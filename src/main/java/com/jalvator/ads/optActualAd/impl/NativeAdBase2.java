/*
 * Base for native ad wrappers loaded by position or bid and shown on a nullable Activity. Unlike
 * the other wrapper bases it declares no priority field; release and reset do nothing and
 * preloading is false by default.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

import bid.BidInfo;

public abstract class NativeAdBase2<T> extends AdWrapperBase<T> {

    public NativeAdBase2(AdEventListener callback) {
        super(callback);
    }

    public void release() {
    }

    public void reset() {
    }

    public boolean isPreloadable() {
        return false;
    }

    public abstract void loadAd(String position, Map<String, Object> data);

    public abstract void loadAdWithBid(String position, BidInfo info);

    public abstract boolean show(@Nullable Activity activity);
}
