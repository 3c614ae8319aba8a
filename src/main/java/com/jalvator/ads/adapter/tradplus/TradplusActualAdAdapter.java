/*
 * Supplies the ad framework with TradPlus-backed ad objects, one per format. Each create method
 * wraps the given event listener in a new format-specific object from ad.tradplus. The bidding
 * URL, error-position and bid-config hooks return null, and SDK init does nothing here.
 */
package com.jalvator.ads.adapter.tradplus;

import android.app.Application;

import ad.tradplus.SplashAd2;
import ad.tradplus.BannerAd2;
import ad.tradplus.TradplusInterstitialAdapter;
import ad.tradplus.TradplusNativeAdapter;
import ad.tradplus.TradplusRewardAd;
import ad.tradplus.TradplusVideoAd;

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

public class TradplusActualAdAdapter extends BaseActualAdAdapter {

    /**
     * The body is empty; the TradPlus SDK is started by TradplusPlatform.initPlatform instead.
     */
    @Override
    public void onSdkInit(Application app) {

    }

    /**
     * None of the three bid notification hooks builds a URL; each returns null whatever the price
     * or loss reason.
     */
    @Override
    public String getBidBUrl(String s, OptAdInfoInner optAdInfoInner, double v) {
        return null;
    }

    @Override
    public String getBidNUrl(String s, OptAdInfoInner optAdInfoInner, double v) {
        return null;
    }

    @Override
    public String getBidLUrl(String s, OptAdInfoInner optAdInfoInner, double v, BidLossReason bidLossReason) {
        return null;
    }

    /**
     * Returns true for every format code i.
     */
    @Override
    public boolean isSingleCache(int i) {
        return true;
    }


    @Override
    public String getShowErrPosition(String s) {
        return null;
    }

    @Override
    public String getRequestErrPosition(String s) {
        return null;
    }

    /**
     * Each create method builds a new object on every call and passes the listener through
     * unchanged; nothing is cached here.
     */
    @Override
    public BannerAdBase<?> createBanner(AdEventListener adEventListener) {
        return new BannerAd2(adEventListener);
    }

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener adEventListener) {
        return new TradplusInterstitialAdapter(adEventListener);
    }

    /**
     * The app-open slot is served by SplashAd2.
     */
    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener adEventListener) {
        return new SplashAd2(adEventListener);
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener extendedAdEventListener) {
        return new TradplusNativeAdapter(extendedAdEventListener);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener adEventListener) {
        return new TradplusRewardAd( adEventListener);
    }


    @Override
    public ViewAdBase<?> createVideo(AdEventListener adEventListener) {
        return new TradplusVideoAd(adEventListener);
    }

    /**
     * No bid config class is supplied for this network.
     */
    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    /**
     * Because this returns null, no rewarded-interstitial object is ever created through this
     * adapter.
     */
    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener adEventListener) {
        return null;
    }
}
