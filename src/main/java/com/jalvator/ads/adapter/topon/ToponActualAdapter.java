/*
 * Builds the TopOn-backed ad object for each ad format the base adapter asks for, passing the
 * caller's event listener into each one. App open, banner, interstitial, native and rewarded
 * requests each get their own TopOn wrapper. The remaining formats, the bid notice URLs, the bid
 * config and the error positions all return null. SDK setup is left to ToponPlatform, which names
 * this class as its show adapter.
 */
package com.jalvator.ads.adapter.topon;

import ads.topon.TopOnRewardVideo;
import ads.topon.TopOnSplashAdapter;
import ads.topon.ToponBannerAdapter;
import ads.topon.ToponInterstitialAdapter;
import ads.topon.ToponNativeAd;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optActualAd.impl.NativeAdBase2;
import com.jalvator.ads.optActualAd.impl.ViewAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;

import bidding.BidLossReason;

public class ToponActualAdapter extends BaseActualAdAdapter {
    /**
     * App-open requests are served by the TopOn splash wrapper, built around the given listener.
     */
    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener adEventListener) {
        return new TopOnSplashAdapter(adEventListener);
    }

    @Override
    public BannerAdBase<?> createBanner(AdEventListener adEventListener) {
        return new ToponBannerAdapter(adEventListener);
    }

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener adEventListener) {
        return new ToponInterstitialAdapter(adEventListener);
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener adEventListener) {
        return new ToponNativeAd(adEventListener);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener adEventListener) {
        return new TopOnRewardVideo(adEventListener);
    }

    /**
     * Rewarded-interstitial and video formats get no TopOn wrapper here, so callers receive null
     * for them.
     */
    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener adEventListener) {
        return null;
    }

    @Override
    public ViewAdBase<?> createVideo(AdEventListener adEventListener) {
        return null;
    }

    /**
     * All three bid notice URLs (win, loss and notice) return null, so this platform produces no
     * URL for any bid outcome.
     */
    @Override
    public String getBidBUrl(String str, OptAdInfoInner optAdInfoInner, double price) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    @Override
    public String getBidLUrl(String str, OptAdInfoInner optAdInfoInner, double price, BidLossReason bidLossReason) {
        return null;
    }

    @Override
    public String getBidNUrl(String str, OptAdInfoInner optAdInfoInner, double price) {
        return null;
    }

    @Override
    public String getRequestErrPosition(String str) {
        return null;
    }

    @Override
    public String getShowErrPosition(String str) {
        return null;
    }

    /**
     * Does nothing, because the TopOn SDK is started by ToponPlatform.initPlatform.
     */
    @Override
    public void onSdkInit(Application application) {
    }

    /**
     * Reports false for every format type.
     */
    @Override
    public boolean isSingleCache(int type) {
        return false;
    }

}
