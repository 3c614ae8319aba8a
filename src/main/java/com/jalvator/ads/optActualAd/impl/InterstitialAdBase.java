/*
 * Base for interstitial wrappers with default priority 2, loaded by position or bid and shown on
 * an Activity that may be null. Being an InterstitialAdBase is what makes AdWrapperBase's show,
 * dismiss and close hooks call InterstitialCloseManager.
 */
package com.jalvator.ads.optActualAd.impl;

import android.app.Activity;

import androidx.annotation.Nullable;

import java.util.Map;

import bid.BidInfo;

public abstract class InterstitialAdBase<T> extends AdWrapperBase<T> {

    public int priority = 2;

    public InterstitialAdBase(AdEventListener callback) {
        super(callback);
    }

    public boolean canSkip() {
        return false;
    }

    public void release() {
    }

    /**
     * The default ignores canSkip and returns show(activity).
     */
    public boolean show(@Nullable Activity activity, boolean canSkip) {
        return show(activity);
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
