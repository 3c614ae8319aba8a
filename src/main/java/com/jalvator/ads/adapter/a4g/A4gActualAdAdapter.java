package com.jalvator.ads.adapter.a4g;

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

import ads.adapter.AppOpenAdapter;
import ads.adapter.BannerAdapter;
import ads.adapter.ErrorKeywords;
import ads.adapter.InterstitialAdapter;
import ads.adapter.NativeAdapter;
import ads.adapter.RewardedAdAdapter;

import bidding.BidLossReason;

/**
 * Builds the Ad Manager ad objects (ads/adapter) of the five formats A4G has; A4gPlatform names
 * this class as its show adapter. Each call returns a fresh instance bound to the given listener.
 */
public class A4gActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public BannerAdBase<?> createBanner(AdEventListener listener) {
        return new BannerAdapter(listener);
    }

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener listener) {
        return new InterstitialAdapter(listener);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener listener) {
        return new RewardedAdAdapter(listener);
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener listener) {
        return new NativeAdapter(listener);
    }

    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener listener) {
        return new AppOpenAdapter(listener);
    }

    /**
     * No rewarded interstitial or video format for this platform; callers get null.
     */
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
        return false;
    }

    /**
     * Left empty; the SDK is started in A4gPlatform.initPlatform (or AdMob's) instead.
     */
    @Override
    public void onSdkInit(Application application) {

    }

    /**
     * Show-time errors are matched against the timeout phrases, request errors against the
     * network ones (ErrorKeywords: lowercase phrases).
     */
    @Override
    public String getShowErrPosition(String msg) {
        return ErrorKeywords.findTimeoutError(msg);
    }

    @Override
    public String getRequestErrPosition(String msg) {
        return ErrorKeywords.findNetworkError(msg);
    }

    /**
     * No bidding: the bid URL methods and getBidConfig always return null.
     */
    @Override
    public String getBidNUrl(String type, OptAdInfoInner optAdInfoInner, double price) {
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
        return null;
    }
}
