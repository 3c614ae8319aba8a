/*
 * Connects the Facebook ad classes to the shared adapter base. Each create method wraps the
 * caller's listener in a format adapter, and the video and rewarded-interstitial slots get null
 * instead. Error strings are mapped to request and show positions by FacebookErrorPositions. The
 * three bid notice methods fill the price and loss macros of a URL. onSdkInit hands the
 * application to the bid config returned by getBaseBidConfig, whose class is the FaceBookBidConfig
 * named by getBidConfig.
 */
package com.jalvator.ads.adapter.facebook;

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

import ads.facebook.FacebookBannerAdapter;
import facebookads.FacebookErrorPositions;
import ads.facebook.FacebookInterstitialAdapter;
import facebookads.FacebookNativeAdapter;
import facebookads.FacebookRewardedAdapter;
import ads.facebook.FacebookSplashAdapter;

public class FaceBookActualAdAdapter extends BaseActualAdAdapter {

    @Override
    public void onSdkInit(Application application) {
        getBaseBidConfig().initBid(application);
    }

    @Override
    public boolean isSingleCache(int biddingType) {
        // Returns false for every bidding type, whatever value is passed.
        return false;
    }

    @Override
    public String getRequestErrPosition(String err) {
        return FacebookErrorPositions.requestPosition(err);
    }

    @Override
    public String getShowErrPosition(String err) {
        return FacebookErrorPositions.showPosition(err);
    }

    @Override
    public RewardAdBase<?> createAppOpen(AdEventListener request) {
        return new FacebookSplashAdapter(request);
    }

    @Override
    public BannerAdBase<?> createBanner(AdEventListener request) {
        return new FacebookBannerAdapter(request);
    }

    @Override
    public InterstitialAdBase<?> createInterstitial(AdEventListener request) {
        return new FacebookInterstitialAdapter(request);
    }

    @Override
    public RewardedVideoAdBase<?> createRewarded(AdEventListener request) {
        return new FacebookRewardedAdapter(request);
    }

    @Override
    public ViewAdBase<?> createVideo(AdEventListener request) {
        // No video adapter is built for this platform, so callers get null.
        return null;
    }

    @Override
    public NativeAdBase2<?> createRewardedInterstitial(AdEventListener request) {
        // Also null: this platform has no rewarded-interstitial adapter.
        return null;
    }

    @Override
    public AppOpenAdBase<?> createNative(ExtendedAdEventListener request) {
        return new FacebookNativeAdapter(request);
    }

    @Override
    public String getBidNUrl(String nUrl, OptAdInfoInner optAdInfo, double revenue) {
        if (nUrl == null) {
            // A missing URL stays missing instead of raising a NullPointerException.
            return null;
        }

        // Both price macros get the same revenue through Double.toString, so 1.5 becomes "1.5" but
        // 0.0001 becomes "1.0E-4". The loss macro is set to 0 for a win notice, and each replace
        // acts on every occurrence in the URL.
        return nUrl.replace("${AUCTION_PRICE}", Double.toString(revenue))
                .replace("${MIN_BID_TO_WIN}", Double.toString(revenue))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public String getBidLUrl(String lUrl, OptAdInfoInner optAdInfo, double revenue, BidLossReason bidLossReason) {
        if (lUrl == null) {
            return null;
        }
        // loss reason code for the ${AUCTION_LOSS} macro
        int lossCode;
        // Reasons are compared by identity. LOST_TO_HIGHER_BIDDER gives 102, AD_LOAD_FAIL gives 9,
        // and any other reason, null included, gives 2.
        if (bidLossReason == BidLossReason.LOST_TO_HIGHER_BIDDER) {
            lossCode = 102;
        } else if (bidLossReason == BidLossReason.AD_LOAD_FAIL) {
            lossCode = 9;
        } else {
            lossCode = 2;
        }

        // Fills the macros the same way as the win URL, except that the loss macro carries
        // lossCode. For example, AD_LOAD_FAIL with revenue 0.8 yields price "0.8" and loss "9".
        return lUrl.replace("${AUCTION_PRICE}", Double.toString(revenue))
                .replace("${MIN_BID_TO_WIN}", Double.toString(revenue))
                .replace("${AUCTION_LOSS}", Integer.toString(lossCode));
    }

    @Override
    public String getBidBUrl(String bUrl, OptAdInfoInner optAdInfo, double revenue) {
        if (bUrl == null) {
            return null;
        }

        return bUrl.replace("${AUCTION_PRICE}", Double.toString(revenue))
                .replace("${MIN_BID_TO_WIN}", Double.toString(revenue))
                .replace("${AUCTION_LOSS}", Integer.toString(0));
    }

    @Override
    public Class<? extends BaseBidConfig> getBidConfig() {
        return FaceBookBidConfig.class;
    }
}
