/*
 * Wraps one platform interstitial behind the shared ActualAd lifecycle. loadAd checks platform
 * initialization, looks up the adapter for the platform id, creates the platform ad with a
 * listener that forwards each platform event to the base-class methods, and starts either a plain
 * load or a bid-based load. show checks initialization, load state and expiry in that order, then
 * hands the activity to the platform ad, reporting a distinct error code for each failure.
 * isExpired destroys the ad as a side effect, and destroy drops both the platform ad and the
 * external show listener. When close deduplication is on in AdConfig2, closeHandled is cleared at
 * each show and set at the first close, so only one close per show gets through.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import ads.request.InterstitialCloseManager;

import app.config2.AdConfig2;

import java.util.Map;

import adload.AdLoadListener2;

import adapters.AdapterRegistry;

import event.AdEventData;

import signing.AdEventTracker;

/**
 * Interstitial with close-callback deduplication when {@link AdConfig2#isCloseDedupEnabled()} is enabled.
 */
public class ActualAdInterstitial extends ActualAd {
    public final String tag2 = ActualAdInterstitial.class.getSimpleName();

    /**
     * Platform ad created in loadAd from the adapter. destroy sets it to null, so null means
     * either load never created it or the ad has been destroyed.
     */
    public InterstitialAdBase<?> platformAd;

    /**
     * Set to true at the start of every show call, before any check, so it stays true even when
     * that show fails. Nothing here resets it.
     */
    public boolean showCalled = false;
    /**
     * Set by destroy and never cleared here. destroy also runs from isExpired and from the close
     * callback, not only from callers.
     */
    public boolean destroyed = false;
    /**
     * Close-dedup flag, true once a close has been reported for the current show. show clears it
     * only when platformAd exists and dedup is enabled.
     */
    public boolean closeHandled = false;

    /**
     * Passes 2 as the ad format code to ActualAd, together with the platform id, adId and manager
     * listener.
     */
    public ActualAdInterstitial(int platform, String adId, AdLoadListener2 managerListener) {
        // ad format: interstitial
        super(2, platform, adId, managerListener);
    }

    /**
     * Static accessor used from the anonymous listener in loadAd. It reads the field of the given
     * instance directly, so a null argument throws NullPointerException.
     */
    public static boolean getCloseHandled(ActualAdInterstitial interstitial) {
        return interstitial.closeHandled;
    }

    /**
     * Writes the flag on the given instance and returns the value that was passed in, not the
     * previous one.
     */
    public static boolean setCloseHandled(ActualAdInterstitial interstitial, boolean handled) {
        interstitial.closeHandled = handled;
        return handled;
    }

    /**
     * Returns this only when the platform show call returns true. Every failure path reports
     * through onShowFailed and returns null. The timeout, tracking event, showCalled and
     * showListener are all set before any check, so they are in place even for a failed show.
     */
    public ActualAdInterstitial show(@Nullable Activity activity, boolean fullscreen, OptAdShowListener externalListener) {
        scheduleShowTimeout();
        AdEventTracker.trackShow(getAdInfoInner(), getPositionId(), getRequestTag());
        showCalled = true;
        showListener = externalListener;
        // Because && stops early, isExpired runs only after the first two checks pass. It has side
        // effects: when it returns true, it has already destroyed the platform ad and cleared
        // showListener.
        if (AdConfig2.getInstance().isPlatformInitialized(platform) && isLoadSuccess() && !isExpired()) {
            if (platformAd != null && AdConfig2.getInstance().isCloseDedupEnabled()) {
                // Cleared before the platform show so this show's close is reported. A repeat
                // close is then dropped in onAdCloseEvent.
                closeHandled = false;
                InterstitialCloseManager.onShowStart();
            }
            // A platform show that returns false does not return here. It falls through to the
            // error reporting below.
            boolean result = platformAd != null && platformAd.show(activity, fullscreen);
            if (result) {
                return this;
            }

            if (platformAd == null) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
            } else {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
            }
        } else {
            // Re-evaluates the three conditions in the same order and reports the first one that
            // fails.
            if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
            } else if (!isLoadSuccess()) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
            } else if (isExpired()) {
                // Restores the listener because the isExpired call in the condition above ran
                // destroy, which set showListener to null. Without this, the expiry failure would
                // be reported with showListener still null.
                showListener = externalListener;
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
            }
        }

        // Reached by every failure path, so a null result always means the show did not start.
        return null;
    }


    @Override
    public void release() {
        // Only forwards release to the platform ad. Unlike destroy, it keeps platformAd and
        // showListener.
        if (platformAd != null) {
            platformAd.release();
        }
    }


    @Keep
    @Override
    public void destroy() {
        // Set first, so the flag is true even if the platform destroy throws.
        destroyed = true;
        try {
            if (platformAd != null) {
                platformAd.destroy();
                // Nulling the reference makes every later destroy skip the platform destroy.
                // destroy can therefore run from isExpired, the close callback and callers without
                // destroying the platform ad twice.
                platformAd = null;
            }
        } catch (Exception e) {
            // Exceptions from the platform destroy are printed and swallowed, so the listener is
            // still cleared below.
            e.printStackTrace();
        }
        showListener = null;
    }

    @Override
    public boolean forceClose() {
        // Returns false when there is no platform ad, for example after destroy. Otherwise it
        // returns the platform's own result.
        return platformAd != null ? platformAd.forceClose() : false;
    }

    @Override
    public boolean isExpired() {
        // Expiry combines the base-class check with the platform ad's own check. Example: base
        // false and platform true gives true, and the ad is destroyed before returning.
        boolean result = super.isExpired();
        if (result && platformAd != null) {
            // Tells the platform ad when the base class has declared the ad expired.
            platformAd.onExpired();
        }

        if (platformAd != null) {
            boolean expire = result || platformAd.isExpired();
            if (expire) {
                destroy();
            }
            return expire;
        }


        // A missing platform ad, whether never created or already destroyed, counts as expired.
        // destroy still runs, setting destroyed and clearing showListener.
        destroy();
        return true;
    }

    @Override
    public void loadAd(@NonNull Map<String, Object> localExtrasMap) {
        // Fails with -2004 before any listener or platform ad is created.
        if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            onLoadFailed(-2004, 0,
                    "load interstitial, platform no init platformId = " + platform);
            return;
        }
        // Each callback forwards one platform event to the matching ActualAd method. Only the
        // close callback adds logic of its own.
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
                // Config-gated close-callback deduplication
                if (AdConfig2.getInstance().isCloseDedupEnabled()) {
                    // With dedup on, any further close for the same show returns here without
                    // reporting or destroying. Only the next show resets the flag.
                    if (getCloseHandled(ActualAdInterstitial.this)) {
                        return;
                    }
                    setCloseHandled(ActualAdInterstitial.this, true);
                }
                // The close is reported before destroy clears platformAd and showListener.
                reportClose();
                // With dedup off, every close callback reaches here, so reportClose runs once per
                // callback. After the first call, destroy no longer touches the platform ad.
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

        // A platform with no registered adapter fails with -2007.
        BaseActualAdAdapter baseAdapter = AdapterRegistry.getAdapter(platform);
        if (baseAdapter == null) {
            onLoadFailed(-2007, 0,
                    "load interstitial, platform no find platformId = " + platform);
            return;
        }

        try {
            // Any Throwable from creation or loading is caught below and reported as -2006. This
            // includes a NullPointerException on the next line if the adapter returns null.
            platformAd = baseAdapter.createInterstitial(platformEventListener);
            platformAd.setPlatformId(platform);
            // Without bid info, a plain load runs with localExtrasMap merged by appendExtras. With
            // bid info, the bid path runs and localExtrasMap is not passed to the platform.
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                Map<String, Object> map = appendExtras(localExtrasMap);
                platformAd.loadAd(adId, map);
            } else {
                platformAd.loadAdWithBid(adId, getBidInfo());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // The message carries the platform id and the throwable formatted by
            // ThrowableLogHelper.
            onLoadFailed(-2006, 0,
                    "load interstitial exception, platformId = " + platform + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}
