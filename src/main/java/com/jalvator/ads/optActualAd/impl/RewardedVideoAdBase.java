/*
 * Base for rewarded video wrappers with default priority 4, loaded by position and data map or by
 * bid, and shown on a nullable Activity. Release and reset do nothing and preloading is false by
 * default.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

import bid.BidInfo;

public abstract class RewardedVideoAdBase<T> extends AdWrapperBase<T> {
    public int priority = 4;

    public RewardedVideoAdBase(AdEventListener callback) {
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
