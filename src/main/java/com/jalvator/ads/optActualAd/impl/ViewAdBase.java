package com.jalvator.ads.optActualAd.impl;

import android.view.ViewGroup;

import java.util.Map;

import bid.BidInfo;

/**
 * Highest default priority, 10. release, reset and isPreloadable have no defaults here, so
 * subclasses must implement them.
 */
public abstract class ViewAdBase<T> extends AdWrapperBase<T> {

    public int priority = 10;

    public ViewAdBase(AdEventListener callback) {
        super(callback);
    }

    public abstract void loadAd(String position, Map<String, Object> data);

    public abstract void loadAdWithBid(String position, BidInfo info);

    public abstract void release();

    public abstract boolean show(ViewGroup viewGroup);

    public abstract void reset();

    public abstract boolean isPreloadable();
}
