/*
 * Base for banner wrappers with default priority 1. Both load paths take a position string, an int
 * realPosition and a data map, and show renders into a ViewGroup. Release and reset do nothing and
 * preloading is false by default.
 */
package com.jalvator.ads.optActualAd.impl;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.Map;

import bid.BidInfo;

public abstract class BannerAdBase<T> extends AdWrapperBase<T> {

    public int priority = 1;

    public BannerAdBase(AdEventListener callback) {
        super(callback);
    }

    public void release() {
    }

    public void reset() {
    }

    public boolean isPreloadable() {
        return false;
    }

    public abstract void loadAd(String position, int realPosition, @NonNull Map<String, Object> data);

    public abstract void loadAdWithBid(String position, int realPosition, BidInfo info, @NonNull Map<String, Object> data);

    public abstract boolean show(ViewGroup viewGroup);
}
