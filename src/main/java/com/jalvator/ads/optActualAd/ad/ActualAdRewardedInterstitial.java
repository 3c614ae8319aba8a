/*
 * Wraps one platform's rewarded interstitial in the ActualAd lifecycle, passing 4 as the first
 * base constructor argument. loadAd gets the platform adapter from AdapterRegistry and creates a
 * NativeAdBase2 wired to an AdEventListener that forwards each adapter event to the matching
 * base-class method. It then starts either a bid load or a plain load. show checks platform init,
 * load success and expiry, in that order, before asking the adapter to show, and reports each
 * failure through onShowFailed. Both isExpired and the adapter's close event call destroy, which
 * drops the adapter and the show listener, so later show calls fail as expired.
 */
package com.jalvator.ads.optActualAd.ad;

import android.app.Activity;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.NativeAdBase2;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import java.util.Map;

import adload.AdLoadListener2;

import adapters.AdapterRegistry;

import signing.AdEventTracker;

import app.config2.AdConfig2;

import event.AdEventData;

/**
 * 激励插屏广告
 *
 */
public class ActualAdRewardedInterstitial extends ActualAd {

    public final String TAG = ActualAdRewardedInterstitial.class.getSimpleName();


    /**
     * Set by loadAd and nulled by destroy; every use in this class checks it for null first.
     */
    public NativeAdBase2<?> rewardedAdapter;



    /**
     * Set to true on every show call, whatever the outcome; nothing in this class reads it.
     */
    public boolean showRequested = false;


    public ActualAdRewardedInterstitial(int platform, String adId, AdLoadListener2 listener) {
        super(4, platform, adId, listener);
    }


    public boolean show(final Activity activity, OptAdShowListener showListener) {
        // The timeout is scheduled and the show tracked before any check runs, so failed calls do
        // both as well.
        scheduleShowTimeout();
        AdEventTracker.trackShow(getAdInfoInner(),getPositionId(),getRequestTag());
        showRequested = true;
        // The listener is stored before the checks so the onShowFailed calls below run with it in
        // place. A true isExpired() result calls destroy(), which clears it, so the expired branch
        // stores it once more.
        this.showListener = showListener;
        if (AdConfig2.getInstance().isPlatformInit(platform)
                && isLoadSuccess()
                && !isExpired()) {
            // A true result returns at once; success itself is reported later, when the adapter
            // fires onAdShowEvent.
            if (rewardedAdapter != null && rewardedAdapter.show(activity)) {
                return true;
            } else {
                if (rewardedAdapter == null) {
                    OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
                    onShowFailed(error.getCode(), 0, error.getMsg());
                } else {
                    OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
                    onShowFailed(error.getCode(), 0, error.getMsg());
                }
                return false;
            }
        } else {
            // The checks run again in the same order to pick the error code. Example: the platform
            // is initialised and loaded but expired. The first isExpired call already destroyed
            // the adapter, so this second call finds it null and returns true, giving IS_EXPIRED.
            if (!AdConfig2.getInstance().isPlatformInit(platform)) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_INIT;
                onShowFailed(error.getCode(), 0, error.getMsg());
            } else if (!isLoadSuccess()) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_LOAD;
                onShowFailed(error.getCode(), 0, error.getMsg());
            } else if (isExpired()) {
                this.showListener = showListener;
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_EXPIRED;
                onShowFailed(error.getCode(), 0, error.getMsg());
            }
            return false;
        }
    }

    @Override
    public boolean forceClose() {
        // Never closes anything; it always reports false.
        return false;
    }



    @Override
    public void release() {
        // Only delegates to the adapter; unlike destroy, it keeps the adapter reference and the
        // show listener.
        if (rewardedAdapter != null) {
            rewardedAdapter.release();
        }
    }

    @Keep
    @Override
    public void destroy() {

        // An adapter exception is printed and swallowed. In that case the null assignment is
        // skipped, but the show listener below is still cleared.
        try {
            if (rewardedAdapter != null) {
                rewardedAdapter.destroy();
                rewardedAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.showListener = null;
    }


    /**
     * Expired if the base check or the adapter says so. Only base expiry is pushed to the adapter
     * through onExpired(). Any true result, including a missing adapter, destroys this ad.
     */
    @Override
    public boolean isExpired() {
        // Example: the base check returns false but the adapter reports itself expired. onExpired
        // is skipped, the result becomes true, and destroy runs.
        boolean expired = super.isExpired();


        if (expired) {
            if (rewardedAdapter != null) {
                rewardedAdapter.onExpired();
            }
        }

        if (rewardedAdapter != null) {

            if (expired || rewardedAdapter.isExpired()) {
                expired = true;
            }

            if (expired) {
                destroy();
            }
            return expired;
        } else {
            // With no adapter, for example before any load or after a close, every call destroys
            // again and returns true.
            destroy();
            return true;
        }
    }


    @Override
    public void loadAd(@NonNull Map<String, Object> parameters) {
        // Without platform init no adapter is created, and the failure is reported synchronously.
        if (!AdConfig2.getInstance().isPlatformInit(platform)) {

            onLoadFailed(-2004,
                    0,
                    "load rewarded Interstitial, platform no init platformId = " + platform);
            return;
        }

        // Each callback forwards to one base method; the overloads that carry a platformId go to
        // the Instance or FromSub variants.
        final AdEventListener rewardedInterstitialCallback = new AdEventListener() {
            @Override
            public void onAdRewardEvent(int amount, int platformId) {
                onRewardEarnedInstance(amount, platformId);
            }

            @Override
            public void onAdValue(@Nullable AdEventData paidEvent) {
                reportPrice(paidEvent);
            }

            @Override
            public void onAdLoadEvent(int platformId) {
                onLoadSuccessFromSub(platformId);

            }

            @Override
            public void onAdRewardEvent(int amount) {
                onRewardEarned(amount);
            }

            @Override
            public void onAdLoadEvent() {
                onLoadSuccess();
            }

            @Override
            public void onAdClickEvent(int platformId) {
                reportClickInstance(platformId);
            }

            @Override
            public void onAdClickEvent() {
                reportClick();
            }

            @Override
            public void onAdShowFailEvent(int platformId, int errorCode, String errorMessage) {
                onShowFailed(platformId,errorCode,errorMessage);
            }

            @Override
            public void onAdShowEvent(int platformId) {
                onShowSuccessFromSub(platformId);

            }

            @Override
            public void onRevenueValue(double r) {
                onPriceReceived(r);
            }

            @Override
            public void onAdLoadStartEvent() {
                reportLoadStartAlways();
            }

            @Override
            public void onAdPaid(AdEventData paidEvent) {
                handlePingBack(paidEvent);
            }

            @Override
            public void onAdCloseEvent() {
                // reportClose runs before destroy, while the adapter and show listener are still
                // in place.
                reportClose();
                destroy();

            }

            @Override
            public void onAdShowEvent() {
                onShowSuccess();
            }

            @Override
            public void onAdLoadFailEvent(int errorCode, int subCode, String errorMessage) {
                onLoadFailed(errorCode, subCode, errorMessage);

            }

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


        };
        // A registry miss also reports -2004, the same code as the init check, so only the message
        // tells them apart.
        BaseActualAdAdapter actualAdAdapter = AdapterRegistry.getAdapter(platform);
        if (actualAdAdapter == null) {
            onLoadFailed(
                    -2004,
                    0,
                    "load rewarded Interstitial, platform no find platformId = " + platform
            );
        } else {
            try {
                // Assigned before the load call, so events fired during loading find the adapter
                // already set.
                rewardedAdapter = actualAdAdapter.createRewardedInterstitial(rewardedInterstitialCallback);
                rewardedAdapter.setPlatformId(platform);
                // A valid bid goes through loadAdWithBid. appendExtras and the passed parameters are
                // not used on that path.
                if (getBidInfo() != null && !getBidInfo().isInvalid()) {
                    rewardedAdapter.loadAdWithBid(adId, getBidInfo());
                } else {
                    Map<String, Object> map = appendExtras(parameters);
                    rewardedAdapter.loadAd(adId, map);
                }
            } catch (Throwable throwable) {
                // Any Throwable from create, setPlatformId or load becomes a -2006 load failure.
                // If it was thrown after creation, rewardedAdapter stays set.
                throwable.printStackTrace();
                onLoadFailed(
                        -2006,
                        0,
                        "load rewarded Interstitial exception, platformId = " + platform
                                + "error : "
                                + ThrowableLogHelper.exception(throwable
                        )
                );

            }
        }
    }

}
