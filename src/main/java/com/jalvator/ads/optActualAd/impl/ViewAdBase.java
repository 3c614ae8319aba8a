/*
 * Base for ad wrappers that load by position and data map or by bid, then render into a ViewGroup
 * that the caller passes to show, which returns a boolean.
 */
package com.jalvator.ads.optActualAd.impl;

import android.view.ViewGroup;

import java.util.Map;

import bid.BidInfo;

/**
 * Highest default priority, 10. Not preloadable, and release and reset do nothing.
 */
public abstract class ViewAdBase<T> extends AdWrapperBase<T> {

    public int priority = 10;

    public ViewAdBase(AdEventListener callback) {
        super(callback);
    }

    public abstract void loadAd(String position, Map<String, Object> data);

    public abstract void loadAdWithBid(String position, BidInfo info);

    public void release() {
    }

    public abstract boolean show(ViewGroup viewGroup);

    public void reset() {
    }

    public boolean isPreloadable() {
        return false;
    }
}
