package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import app.config2.AdConfig2;

import java.util.Map;

import adload.AdLoadListener2;

import adapters.AdapterRegistry;

import event.AdEventData;

import signing.AdEventTracker;

/**
 * App-open ad (format 5) over the platform's RewardAdBase wrapper. On platform 4 its cache time
 * is 230 minutes (ActualAd.setCacheTimeout).
 */
public class ActualAdAppOpen extends ActualAd {

    public RewardAdBase<?> platformAd;
    /**
     * The load type the loader gives (AppOpenLoader: 1), handed to the wrapper's load first.
     */
    public int loadType;

    public ActualAdAppOpen(int platform, String adId, int loadType, AdLoadListener2 managerListener) {
        super(5, platform, adId, managerListener);
        this.loadType = loadType;
    }

    /**
     * Returns this only when the platform accepted the show; otherwise one onShowFailed is
     * reported and null returned. isExpired also covers a missing platform ad.
     */
    public ActualAdAppOpen show(@Nullable Activity activity, OptAdShowListener externalListener) {
        scheduleShowTimeout();
        AdEventTracker.trackShow(getAdInfoInner(), getPositionId(), getRequestTag());
        showListener = externalListener;
        OptAdErrorEnum error;
        if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;
        } else if (!isLoadSuccess()) {
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
        } else if (isExpired()) {
            showListener = externalListener;
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED;
        } else if (platformAd.show(activity)) {
            return this;
        } else {
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
        }
        onShowFailed(error.getCode(), 0, error.getMsg());
        return null;
    }

    @Override
    public void release() {
        if (platformAd != null) {
            platformAd.release();
        }
    }

    @Keep
    @Override
    public void destroy() {
        try {
            if (platformAd != null) {
                platformAd.destroy();
                platformAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showListener = null;
    }

    @Override
    public boolean forceClose() {
        return platformAd != null && platformAd.forceClose();
    }

    /**
     * As for the interstitial: an expired ad, or one without a platform ad, is destroyed.
     */
    @Override
    public boolean isExpired() {
        boolean result = super.isExpired();
        if (result && platformAd != null) {
            platformAd.onExpired();
        }
        boolean expire = platformAd == null || result || platformAd.isExpired();
        if (expire) {
            destroy();
        }
        return expire;
    }

    @Override
    public void loadAd(@NonNull Map<String, Object> localExtrasMap) {
        if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            onLoadFailed(-2004, 0, "load appopen, platform no init platformId = " + platform);
            return;
        }
        AdEventListener platformEventListener = new AdEventListener() {
            @Override
            public void onAdConsumedEvent() {
                notifyConsumed();
            }

            @Override
            public void onBidEndEvent(double ecpm) {
                notifyBidEnded(ecpm);
            }

            @Override
            public void onBidFailEvent(int platformId) {
                notifyBidFailed(platformId);
            }

            @Override
            public void onBidFilledEvent(double ecpm, int platformId) {
                notifyBidFilled(ecpm, platformId);
            }

            @Override
            public void onAdRewardEvent(int amount, int platformId) {
                onRewardEarnedInstance(amount, platformId);
            }

            @Override
            public void onAdValue(@Nullable AdEventData adEventData) {
                reportPrice(adEventData);
            }

            @Override
            public void onAdCloseEvent() {
                reportClose();
                destroy();
            }

            @Override
            public void onAdRewardEvent(int amount) {
                onRewardEarned(amount);
            }

            @Override
            public void onAdClickEvent(int platformId) {
                reportClickInstance(platformId);
            }

            @Override
            public void onAdLoadStartEvent() {
                reportLoadStartAlways();
            }

            @Override
            public void onAdClickEvent() {
                reportClick();
            }

            @Override
            public void onAdShowFailEvent(int platformId, int errorCode, String errorMessage) {
                onShowFailed(platformId, errorCode, errorMessage);
            }

            @Override
            public void onAdLoadEvent(int platformId) {
                onLoadSuccessFromSub(platformId);
            }

            @Override
            public void onRevenueValue(double value) {
                onPriceReceived(value);
            }

            @Override
            public void onAdShowEvent(int platformId) {
                onShowSuccessFromSub(platformId);
            }

            @Override
            public void onAdLoadFailEvent(int errorCode, int subCode, String errorMessage) {
                onLoadFailed(errorCode, subCode, errorMessage);
            }

            @Override
            public void onAdPaid(@Nullable AdEventData adEventData) {
                handlePingBack(adEventData);
            }

            @Override
            public void onAdShowEvent() {
                onShowSuccess();
            }

            @Override
            public void onAdLoadEvent() {
                onLoadSuccess();
            }
        };

        BaseActualAdAdapter baseAdapter = AdapterRegistry.getAdapter(platform);
        if (baseAdapter == null) {
            onLoadFailed(-2007, 0, "load appopen, platform no find platformId = " + platform);
            return;
        }

        try {
            platformAd = baseAdapter.createAppOpen(platformEventListener);
            platformAd.setPlatformId(platform);
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                platformAd.loadAd(loadType, adId, appendExtras(localExtrasMap));
            } else {
                platformAd.loadAdWithBid(loadType, adId, getBidInfo());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(-2006, 0,
                    "load appopen exception, platformId = " + platform + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}
