package com.jalvator.ads.optActualAd.ad;

import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import app.config2.AdConfig2;

import java.util.Map;

import adapters.AdapterRegistry;

import event.AdEventData;

import signing.AdEventTracker;

/**
 * Banner: the platform ad is shown into the app's container. A load that succeeds again after the
 * show is the banner refreshing itself.
 */
public class ActualAdBanner extends ActualAd {

    public BannerAdBase<?> bannerAd;

    /** The configured banner size, handed to the platform ad's load. */
    public int bannerSize;

    public ViewGroup container;

    public boolean showCalled = false;
    public boolean destroyed = false;

    public ActualAdBanner(int platform, String adId, int bannerSize, listeners.AdEventListener managerListener) {
        // ad format: banner
        super(1, platform, adId, managerListener);
        this.bannerSize = bannerSize;
    }

    /**
     * Returns this only when the platform ad went into the container. Every other path reports one
     * onShowFailed and returns null. The platform ad's show takes no size, so adSize is not used.
     */
    public ActualAdBanner showBanner(ViewGroup adContainer, int adSize, OptAdShowListener externalListener) {
        scheduleShowTimeout();
        AdEventTracker.trackShow(getAdInfoInner(), getPositionId(), getRequestTag());
        showCalled = true;
        showListener = externalListener;
        if (AdConfig2.getInstance().isPlatformInitialized(platform) && isLoadSuccess() && !isExpired()) {
            if (bannerAd != null && bannerAd.show(adContainer)) {
                container = adContainer;
                return this;
            }
            if (bannerAd == null) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
            } else {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
            }
        } else if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
        } else if (!isLoadSuccess()) {
            onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
        } else {
            showListener = externalListener;
            onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
        }
        return null;
    }

    @Override
    public void release() {
        if (bannerAd != null) {
            bannerAd.release();
        }
    }

    /**
     * Destroys the platform ad and takes the banner out of the container it was shown in.
     */
    @Keep
    @Override
    public void destroy() {
        destroyed = true;
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
                bannerAd = null;
            }
            if (container != null) {
                container.removeAllViews();
                container = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showListener = null;
    }

    @Override
    public boolean forceClose() {
        return false;
    }

    /**
     * As for the other formats: an expired ad is destroyed before returning, and with no
     * platform ad it destroys and reports expired.
     */
    @Override
    public boolean isExpired() {
        boolean result = super.isExpired();
        if (result && bannerAd != null) {
            bannerAd.onExpired();
        }
        if (bannerAd != null) {
            boolean expire = result || bannerAd.isExpired();
            if (expire) {
                destroy();
            }
            return expire;
        }
        destroy();
        return true;
    }

    @Override
    public void loadAd(@NonNull Map<String, Object> localExtrasMap) {
        if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            onLoadFailed(-2004, 0, "load banner, platform no init platformId = " + platform);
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

            // A banner stays in its container after a close (the user came back from the click).
            @Override
            public void onAdCloseEvent() {
                reportClose();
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
                if (showCalled) {
                    onRefreshFromSub(platformId);
                } else {
                    onLoadSuccessFromSub(platformId);
                }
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
                if (showCalled) {
                    onRefresh();
                } else {
                    onLoadSuccess();
                }
            }
        };

        BaseActualAdAdapter baseAdapter = AdapterRegistry.getAdapter(platform);
        if (baseAdapter == null) {
            onLoadFailed(-2007, 0, "load banner, platform no find platformId = " + platform);
            return;
        }

        try {
            bannerAd = baseAdapter.createBanner(platformEventListener);
            bannerAd.setPlatformId(platform);
            Map<String, Object> map = appendExtras(localExtrasMap);
            if (adInfoInner != null) {
                // The configured style picks the platform's banner kind (adaptive, collapsible, ...).
                map.put("arg_ad_banner_style", adInfoInner.getAdStyle());
            }
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                bannerAd.loadAd(adId, bannerSize, map);
            } else {
                bannerAd.loadAdWithBid(adId, bannerSize, getBidInfo(), map);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            onLoadFailed(-2006, 0, "load banner exception, platformId = " + platform + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}
