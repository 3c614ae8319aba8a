/*
 * Builds the AdMob-backed ad object for each format the mediation layer asks for, wrapping the
 * caller's listener so load and show events travel back through it. The video factory, the three
 * bid URL getters and the bid config all return null. Raw error messages go to AdmobErrorMatcher,
 * which turns them into one position string for show failures and another for request failures.
 */
package com.jalvator.ads.adapter.admob;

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

import admob.AdmobAppOpenAd;
import admob.AdmobBannerAd;
import admob.AdmobInterstitialAd;
import admob.AdmobNativeAdapter;
import admob.AdmobRewardedAdapter;
import admob.AdmobRewardedInterstitial;
import admob.AdmobErrorMatcher;

import bidding.BidLossReason;

public class AdMobActualAdAdapter extends BaseActualAdAdapter {
    @Override
    public BannerAdBase<?> createBanner(AdEventListener listener) {
        // Each call builds a new object, and this adapter keeps nothing between calls, so the
        // listener passed in is the only link back to the caller.
        return new AdmobBannerAd(listener);
    }

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener listener) {
        return new AdmobInterstitialAd(listener);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener listener) {
        return new AdmobRewardedAdapter(listener);
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener listener) {
        return new AdmobNativeAdapter(listener);
    }

    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener listener) {
        // The app open object is returned as RewardAdBase, the type the base signature fixes for
        // this factory.
        return new AdmobAppOpenAd(listener);
    }

    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener listener) {
        return new AdmobRewardedInterstitial(listener);
    }

    @Override
    public ViewAdBase<?> createVideo(AdEventListener listener) {
        // No video object is built here, so callers get null and must check for it before loading.
        return null;
    }

    @Override
    public boolean isSingleCache(int cacheMode) {
        // Returns false for every cacheMode value, so the argument has no effect.
        return false;
    }

    @Override
    public void onSdkInit(Application application) {

    }

    @Override
    public String getShowErrPosition(String msg) {
        // Show failures and request failures go to two different matcher methods, so each kind of
        // failure is classified separately.
        return AdmobErrorMatcher.matchForegroundError(msg);
    }

    @Override
    public String getRequestErrPosition(String msg) {
        return AdmobErrorMatcher.matchNetworkError(msg);
    }

    @Override
    public String getBidNUrl(String type, OptAdInfoInner optAdInfoInner, double price) {
        // All three bid URL getters return null whatever type, ad info or price they receive.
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
        // Null means this network supplies no bid config class.
        return null;
    }
}
