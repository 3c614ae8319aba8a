/*
 * Connects the AppLovin MAX format adapters to the shared adapter base. The create methods wrap
 * the caller's listener in app-open, banner, interstitial, rewarded and native adapters, and
 * return null for the video and rewarded-interstitial slots. The remaining methods are stubs:
 * onSdkInit does nothing, and the error positions, bid notice URLs and bid config class are all
 * null. None of the bidding hooks produce a value for this platform.
 */
package com.jalvator.ads.adapter.max;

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

import bidding.BidLossReason;

import ads.max.MaxAppOpenAdapter;
import ads.max.MaxBannerAdapter;
import ads.max.MaxInterstitialAdapter;
import ads.max.MaxNativeAdapter;
import ads.max.MaxRewardedAdapter;

public class MaxActualAdAdapter extends BaseActualAdAdapter {

    @Override
    public boolean isSingleCache(int biddingType) {
        // True only when the bidding type is exactly 4; for example, 4 gives true and 3 gives
        // false.
        return biddingType == 4;
    }

    @Override
    public void onSdkInit(Application application) {
    }

    @Override
    public String getRequestErrPosition(String err) {
        // No error position mapping: every error string yields null, and getShowErrPosition does
        // the same.
        return null;
    }

    @Override
    public String getShowErrPosition(String err) {
        return null;
    }

    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener request) {
        return new MaxAppOpenAdapter(request);
    }


    @Override
    public BannerAdBase<?> createBanner(AdEventListener request) {
        return new MaxBannerAdapter(request);
    }


    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener request) {
        return new MaxInterstitialAdapter(request);
    }


    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener request) {
        return new MaxRewardedAdapter(request);
    }

    @Override
    public ViewAdBase<?> createVideo(AdEventListener request) {
        return null;
    }

    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener request) {
        return null;
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener request) {
        return new MaxNativeAdapter(request);
    }

    @Override
    public String getBidNUrl(String nUrl, OptAdInfoInner optAdInfo, double revenue) {
        // Returns null even for a non-null URL, so no win, loss or billing URL is built here; the
        // next two methods do the same.
        return null;
    }

    @Override
    public String getBidLUrl(String lUrl, OptAdInfoInner optAdInfo, double revenue, BidLossReason bidLossReason) {
        return null;
    }

    @Override
    public String getBidBUrl(String bUrl, OptAdInfoInner optAdInfo, double revenue) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        // No bid config class is given, unlike the Facebook adapter.
        return null;
    }
}
