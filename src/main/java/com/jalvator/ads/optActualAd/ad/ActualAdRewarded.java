/*
 * Wraps one platform rewarded video behind the shared ActualAd lifecycle. loadAd checks platform
 * initialization, finds the adapter, creates the rewarded ad with a listener that forwards each
 * platform event to ActualAd, and starts either a plain load or a bid-based load. show runs the
 * same initialization, load and expiry checks as the interstitial wrapper, then hands the activity
 * to the platform ad. Both reward callbacks notify the manager listener directly before the
 * base-class reward handling. The close callback reports the close and destroys the ad, letting
 * only the first close through when deduplication is enabled in AdConfig2.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import app.config2.AdConfig2;

import java.util.Map;

import adload.AdLoadListener2;

import adapters.AdapterRegistry;

import event.AdEventData;

import signing.AdEventTracker;

/**
 * Rewarded: close-callback deduplication when {@link AdConfig2#isCloseDedupEnabled()} is enabled.
 */
public class ActualAdRewarded extends ActualAd {
    public final String tag3 = ActualAdRewarded.class.getSimpleName();

    /**
     * Platform rewarded ad created in loadAd. destroy sets it to null.
     */
    public RewardedVideoAdBase<?> rewardedAd;

    /**
     * Set to true at the start of each show call, even if the show then fails. Nothing here resets
     * it.
     */
    public boolean showCalled = false;
    /**
     * Set by the first close callback when dedup is enabled. Nothing in this class sets it back to
     * false, so once it is set, every later close on this object is dropped.
     */
    public boolean closeHandled = false;

    /**
     * Passes 4 as the ad format code to ActualAd.
     */
    public ActualAdRewarded(int platform, String adId, AdLoadListener2 managerListener) {
        // ad format: rewarded
        super(4, platform, adId, managerListener);
    }

    /**
     * Static accessor used from the anonymous listener in loadAd. A null argument throws
     * NullPointerException.
     */
    public static boolean getCloseHandled(ActualAdRewarded rewarded) {
        return rewarded.closeHandled;
    }

    /**
     * Writes the flag on the given instance and returns the value that was passed in.
     */
    public static boolean setCloseHandled(ActualAdRewarded rewarded, boolean handled) {
        rewarded.closeHandled = handled;
        return handled;
    }

    /**
     * Returns this when the platform show succeeds. Every failure returns null after an error code
     * goes to onShowFailed. Unlike the interstitial show, it takes no fullscreen flag and does not
     * clear closeHandled.
     */
    public ActualAdRewarded show(Activity activity, OptAdShowListener externalListener) {
        scheduleShowTimeout();
        AdEventTracker.trackShow(getAdInfoInner(), getPositionId(), getRequestTag());
        showCalled = true;
        showListener = externalListener;
        // isExpired runs only after the first two checks pass. When it returns true, it has
        // already destroyed the rewarded ad and cleared showListener.
        if (AdConfig2.getInstance().isPlatformInitialized(platform) && isLoadSuccess() && !isExpired()) {
            boolean result = rewardedAd != null && rewardedAd.show(activity);
            if (result) {
                return this;
            }

            if (rewardedAd == null) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
            } else {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
            }
        } else {
            // Re-evaluates the conditions in the same order and reports the first one that fails.
            if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT.getMsg());
            } else if (!isLoadSuccess()) {
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD.getMsg());
            } else if (isExpired()) {
                // Restores the listener that destroy, run inside isExpired, set to null before the
                // expiry failure is reported.
                showListener = externalListener;
                onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED.getMsg());
            }
        }

        // Reached by every failure path.
        return null;
    }


    @Override
    public void release() {
        // Only forwards release. It keeps rewardedAd and showListener.
        if (rewardedAd != null) {
            rewardedAd.release();
        }
    }


    @Keep
    @Override
    public void destroy() {
        // Unlike the other formats, no destroyed flag is set. This method only destroys and nulls
        // the platform ad, then clears showListener.
        try {
            if (rewardedAd != null) {
                rewardedAd.destroy();
                // Nulling the reference makes repeat destroy calls, such as from isExpired after a
                // close, skip the platform destroy.
                rewardedAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showListener = null;
    }

    @Override
    public boolean forceClose() {
        // Always returns false. No forced close is passed to the rewarded ad.
        return false;
    }

    @Override
    public boolean isExpired() {
        // The ad is expired if either the base check or the rewarded ad says so. Example: base
        // false and rewardedAd.isExpired() true gives true, and the ad is destroyed before
        // returning.
        boolean result = super.isExpired();
        if (result && rewardedAd != null) {
            rewardedAd.onExpired();
        }

        if (rewardedAd != null) {
            boolean expire = result || rewardedAd.isExpired();
            if (expire) {
                destroy();
            }
            return expire;
        }


        // A missing rewarded ad counts as expired, and destroy still runs.
        destroy();
        return true;
    }

    @Override
    public void loadAd(@NonNull Map<String, Object> localExtrasMap) {
        // Fails with -2004 before any listener or platform ad is created.
        if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            onLoadFailed(-2004, 0,
                    "load rewarded, platform no init platformId = " + platform);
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

            // The manager receives the amount. The platform id reaches only onRewardEarnedInstance.
            @Override
            public void onAdRewardEvent(int amount, int platformId) {
                // notify the manager-level listener first
                if (managerListener != null) {
                    // Skipped without error when there is no manager listener. The base-class
                    // reward handling below still runs either way.
                    managerListener.onAdRewarded(adFormat,
                            platform,
                            adId,
                            amount,
                            ActualAdRewarded.this
                    );
                }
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
                    // With dedup on, any close after the first returns here without reporting or
                    // destroying.
                    if (getCloseHandled(ActualAdRewarded.this)) {
                        return;
                    }
                    setCloseHandled(ActualAdRewarded.this, true);
                }
                reportClose();
                // Runs after reportClose, so the close is reported before rewardedAd and
                // showListener are cleared.
                destroy();
            }

            // Also notifies the manager with the amount, as onAdRewardEvent(int, int) does. A platform
            // that fires both callbacks therefore notifies the manager twice.
            @Override
            public void onAdRewardEvent(int amount) {
                if (managerListener != null) {
                    managerListener.onAdRewarded(adFormat,
                            platform,
                            adId,
                            amount,
                            ActualAdRewarded.this
                    );
                }
                // Runs whether or not a manager listener exists.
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
        // A platform with no registered adapter fails with -2007.
        if (baseAdapter == null) {
            onLoadFailed(-2007, 0,
                    "load rewarded, platform no find platformId = " + platform);
            return;
        }

        try {
            // Any Throwable from creation or loading is reported below as -2006. This includes a
            // NullPointerException on the next line if the adapter returns null.
            rewardedAd = baseAdapter.createRewarded(platformEventListener);
            rewardedAd.setPlatformId(platform);
            // Without bid info, the plain load gets localExtrasMap merged by appendExtras. With
            // bid info, localExtrasMap is not passed.
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                Map<String, Object> map = appendExtras(localExtrasMap);
                rewardedAd.loadAd(adId, map);
            } else {
                rewardedAd.loadAdWithBid(adId, getBidInfo());
            }

        } catch (Throwable e) {
            e.printStackTrace();
            // The message carries the platform id and the throwable formatted by
            // ThrowableLogHelper.
            onLoadFailed(-2006, 0,
                    "load rewarded exception, platformId = " + platform + "error : " + ThrowableLogHelper.exception(e));
        }
    }
}
