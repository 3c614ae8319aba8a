/*
 * Declares what each ad platform integration must supply. That covers factories that build a
 * format-specific ad object around an event listener, SDK initialisation, bid notification URLs,
 * per-position error strings, and the class of its bidding configuration. The only concrete logic
 * is getBaseBidConfig, which builds that configuration lazily by reflection and caches it per
 * adapter instance.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Application;

import com.jalvator.ads.ad.data.OptAdInfoInner;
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

public abstract class BaseActualAdAdapter {

    public abstract InterstitialAdBase<?> createInterstitial(AdEventListener callback);

    public abstract RewardedVideoAdBase<?> createRewarded(AdEventListener callback);

    public abstract AppOpenAdBase<?> createNative(ExtendedAdEventListener callback);

    public abstract BannerAdBase<?> createBanner(AdEventListener callback);

    public abstract RewardAdBase<?> createAppOpen(AdEventListener callback);

    public abstract ViewAdBase<?> createVideo(AdEventListener callback);

    public abstract NativeAdBase2<?> createRewardedInterstitial(AdEventListener callback);

    public abstract boolean isSingleCache(int platformId);


    public abstract void onSdkInit(Application context);


    /**
     * The URL builders take the send URL, the ad info and the price pr; the loss variant also
     * receives the BidLossReason.
     */
    public abstract String getBidNUrl(String sendUrl, OptAdInfoInner adInfoInner, double pr);

    public abstract String getBidBUrl(String sendUrl, OptAdInfoInner adInfoInner, double pr);

    public abstract String getBidLUrl(String sendUrl, OptAdInfoInner adInfoInner, double pr, BidLossReason reason);

    /**
     * getBaseBidConfig instantiates the returned class through its no-argument constructor.
     */
    public abstract Class<? extends BaseBidConfig> getBidConfig();

    private BaseBidConfig baseBidConfig;

    /**
     * Being synchronized, concurrent first calls create at most one instance. If getBidConfig
     * returns null or instantiation throws, the exception is swallowed, null is returned, and the
     * next call tries again.
     */
    public synchronized BaseBidConfig getBaseBidConfig() {
        if (baseBidConfig == null) {
            try {
                baseBidConfig = getBidConfig().newInstance();

            } catch (Exception e) {
                //ignore
            }
        }
        return baseBidConfig;
    }


    public abstract String getRequestErrPosition(String positionId);

    public abstract String getShowErrPosition(String positionId);
}
