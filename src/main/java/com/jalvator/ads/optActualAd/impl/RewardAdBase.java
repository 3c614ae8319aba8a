/*
 * Base for reward ad wrappers with default priority 5. Its loadAd takes an extra int type and its
 * loadAdWithBid an extra int bidId ahead of the position. canSkip and preloading are false, and
 * release and reset do nothing.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

import bid.BidInfo;

public abstract class RewardAdBase<T> extends AdWrapperBase<T> {

    public int priority = 5;

    public RewardAdBase(AdEventListener callback) {
        super(callback);
    }

    public boolean canSkip() {
        return false;
    }

    public void release() {
    }

    public void reset() {
    }

    public boolean isPreloadable() {
        return false;
    }

    public abstract void loadAd(int type, String position, Map<String, Object> data);

    public abstract void loadAdWithBid(int bidId, String position, BidInfo info);

    public abstract boolean show(@Nullable Activity activity);
}
