package com.jalvator.ads.adapter.mintegral;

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

import ad.mintegral.InterstitialVideoAd;
import ad.mintegral.MintegralBannerAd;
import ad.mintegral.MintegralInterstitialAd;
import ad.mintegral.MintegralNativeAd;
import ad.mintegral.MintegralSplashAd;
import ad.mintegral.RewardVideoAd2;
import bidding.BidLossReason;

/**
 * Builds the Mintegral ad of each format, bound to the given listener; MintegralAdPlatform names
 * this class as its show adapter. Mintegral has no in-view video and no bid notices.
 */
public class MintegralActualAdAdapter extends BaseActualAdAdapter {

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener listener) {
        return new MintegralInterstitialAd(listener);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener listener) {
        return new RewardVideoAd2(listener);
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener listener) {
        return new MintegralNativeAd(listener);
    }

    @Override
    public BannerAdBase<?> createBanner(AdEventListener listener) {
        return new MintegralBannerAd(listener);
    }

    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener listener) {
        return new MintegralSplashAd(listener);
    }

    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener listener) {
        return new InterstitialVideoAd(listener);
    }

    @Override
    public ViewAdBase<?> createVideo(AdEventListener listener) {
        return null;
    }

    /**
     * Every cache mode is treated as single-cache.
     */
    @Override
    public boolean isSingleCache(int platformId) {
        return true;
    }

    /**
     * Left empty; the SDK is started in MintegralAdPlatform.initPlatform.
     */
    @Override
    public void onSdkInit(Application application) {
    }

    @Override
    public String getBidNUrl(String sendUrl, OptAdInfoInner adInfoInner, double price) {
        return null;
    }

    @Override
    public String getBidBUrl(String sendUrl, OptAdInfoInner adInfoInner, double price) {
        return null;
    }

    @Override
    public String getBidLUrl(String sendUrl, OptAdInfoInner adInfoInner, double price, BidLossReason reason) {
        return null;
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return null;
    }

    @Override
    public String getRequestErrPosition(String positionId) {
        return null;
    }

    @Override
    public String getShowErrPosition(String positionId) {
        return null;
    }
}
