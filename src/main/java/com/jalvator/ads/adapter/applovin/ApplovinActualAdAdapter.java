/*
 * Supplies AppLovin-backed objects for banner, interstitial and rewarded requests, each built
 * around the caller's listener. Every other format factory returns null. The error position
 * lookups, the three bid URL getters and the bid config also return null. SDK setup is not done in
 * onSdkInit; it happens in ApplovinAdPlatform, which names this class as its show adapter.
 */
package com.jalvator.ads.adapter.applovin;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optActualAd.impl.NativeAdBase2;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optActualAd.impl.ViewAdBase;

import applovin.RewardedAd2;
import applovin.BannerAd2;
import applovin.InterstitialAd2;

import bidding.BidLossReason;

public class ApplovinActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public BannerAdBase<?> createBanner(AdEventListener listener) {
        // Each call creates a new wrapper, and the listener is the only connection back to the
        // caller.
        return new BannerAd2(listener);
    }

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener listener) {
        return new InterstitialAd2(listener);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener listener) {
        return new RewardedAd2(listener);
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener listener) {
        // Native, app open, rewarded interstitial and video all return null here, so callers must
        // check the result before using it.
        return null;
    }

    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener listener) {
        return null;
    }

    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener listener) {
        return null;
    }

    @Override
    public ViewAdBase<?> createVideo(AdEventListener listener) {
        return null;
    }

    @Override
    public boolean isSingleCache(int cacheMode) {
        // Returns false for any cacheMode.
        return false;
    }

    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public String getShowErrPosition(String msg) {
        // Both show and request error lookups return null, so no position is derived from the
        // message.
        return null;
    }

    @Override
    public String getRequestErrPosition(String msg) {
        return null;
    }

    @Override
    public String getBidNUrl(String type, OptAdInfoInner optAdInfoInner, double price) {
        // Every bid URL getter returns null regardless of type, ad info or price.
        return null;
    }

    @Override
    public String getBidLUrl(String type, OptAdInfoInner optAdInfoInner, double bidPrice, BidLossReason bidNReason) {
        return null;
    }

    @Override
    public String getBidBUrl(String type, OptAdInfoInner optAdInfoInner, double bidWinPrice) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        // No bid config class is supplied for this network.
        return null;
    }
}
