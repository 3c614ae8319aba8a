/*
 * Wraps one platform native ad behind the shared ActualAd lifecycle. loadAd checks platform
 * initialization, finds the adapter, creates the native ad with the listener from createListener,
 * and starts either a plain load or a bid-based load. showInto records the show and the external
 * listener, then posts rendering into the given container onto the main thread, so render failures
 * are reported later from that thread. Unlike the interstitial and rewarded wrappers, a close
 * event here only reports the close: it neither destroys the ad nor deduplicates. isExpired
 * destroys the ad whenever it reports expiry, and destroy drops the native ad and the show
 * listener.
 */
package com.jalvator.ads.optActualAd.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import app.config2.AdConfig2;

import java.util.Map;

import adload.AdLoadListener2;

import adapters.AdapterRegistry;

import event.AdEventData;

import nativerender.NativeAdRenderer;

import signing.AdEventTracker;

/**
 * Native ad, displayed via {@link #showInto(ViewGroup, int, OptAdShowListener)}.
 */
public class ActualAdNative extends ActualAd {
    /** Native ad instance. */
    public AppOpenAdBase<?> nativeAd;
    /** Whether showInto has been called. */
    public boolean showCalled = false;
    /** Whether destroyed. */
    public boolean destroyed = false;
    /**
     * Bound to the main looper, so rendering in showInto runs on the main thread whatever thread
     * calls showInto.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passes 3 as the ad format code to ActualAd.
     */
    public ActualAdNative(int platform, String adId, AdLoadListener2 managerListener) {
        // ad format: native
        super(3, platform, adId, managerListener);
    }

    /**
     * Show Native ad in the specified container (insert/bind into ViewGroup).
     *
     * @param root       root view of ad template
     * @param stylId     ad style resource id
     * @param showListener external ad lifecycle listener
     */
    public ActualAdNative showInto(ViewGroup root, int stylId, OptAdShowListener showListener) {
        // Tracking, the listener and showCalled are all set before nativeAd is checked, so they
        // happen even when the show fails. Unlike the other formats, no show timeout is scheduled
        // and no initialization, load or expiry check is made.
        AdEventTracker.trackShow(getAdInfoInner(), getPositionId(), getRequestTag());
        this.showListener = showListener;
        showCalled = true;
        if (nativeAd != null) {
            // Rendering is deferred to the main thread, so showInto returns before the render
            // result is known. A render failure is reported later from the posted task.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The nativeAd field is read when the task runs, not when it is posted, so
                        // a destroy in between changes what render receives. An exception from
                        // render is reported as NOT_AVAILABLE with the exception's message.
                        boolean showResult = NativeAdRenderer.render(nativeAd, root, stylId);
                        if (!showResult) {
                            onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0,
                                    OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
                        }
                    } catch (Exception e) {
                        onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, e.getMessage());
                    }
                }
            });
        } else {
            // This failure is reported synchronously, before showInto returns.
            onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0,
                    OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        }
        // Returns this on every path, including a failed show. The other formats return null on
        // failure.
        return this;
    }

    @Override
    public void release() {
        // Only forwards release. It keeps nativeAd and showListener.
        if (nativeAd != null) {
            nativeAd.release();
        }
    }

    @Keep
    @Override
    public void destroy() {
        // Set first, so the flag is true even if the platform destroy throws.
        destroyed = true;
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                // Nulling the reference makes repeat destroy calls skip the platform destroy.
                nativeAd = null;
            }
        } catch (Exception e) {
            // Exceptions from the platform destroy are printed and swallowed, so showListener is
            // still cleared.
            e.printStackTrace();
        }
        showListener = null;
    }

    @Override
    public boolean forceClose() {
        // There is no close action for native ads here, so this always returns false.
        return false;
    }

    /**
     * Returns the platform ad's aspect ratio, or 0 when there is no native ad, such as before load
     * or after destroy.
     */
    public double getAspectRatio() {
        if (nativeAd != null) {
            return nativeAd.getAspectRatio();
        }
        return 0;
    }

    @Override
    public boolean isExpired() {
        // A native ad is expired if either the base check or the native ad itself says so, and any
        // expiry destroys it. Example: base true calls onExpired on the ad, then destroys it and
        // returns true.
        boolean result = super.isExpired();
        if (result && nativeAd != null) {
            nativeAd.onExpired();
        }

        if (nativeAd != null) {
            boolean expire = result || nativeAd.isExpired();
            if (expire) {
                destroy();
            }
            return expire;
        }

        // A missing native ad counts as expired, and destroy still runs.
        destroy();
        return true;
    }

    @Override
    public void loadAd(@NonNull Map<String, Object> localExtrasMap) {
        // Fails with -2004 before the listener or the ad is created.
        if (!AdConfig2.getInstance().isPlatformInitialized(platform)) {
            onLoadFailed(-2004, 0, "load native, platform no init platformId = " + platform);
            return;
        }

        // The listener is built before the adapter lookup. If the lookup fails, the listener is
        // simply discarded.
        ExtendedAdEventListener platformEventListener = createListener();

        BaseActualAdAdapter baseAdapter = AdapterRegistry.getAdapter(platform);
        if (baseAdapter == null) {
            onLoadFailed(-2007, 0, "load native, platform no find platformId = " + platform);
            return;
        }
        nativeAd =
                baseAdapter.createNative(platformEventListener);
        // A null native ad from the adapter is reported with the same -2007 code and message as a
        // missing adapter.
        if (nativeAd == null) {
            onLoadFailed(-2007, 0, "load native, platform no find platformId = " + platform);
            return;
        }
        try {
            nativeAd.setPlatformId(platform);
            // Without bid info, the plain load gets localExtrasMap merged by appendExtras. With
            // bid info, only the bid info is passed.
            if (getBidInfo() == null || getBidInfo().isEmpty()) {
                Map<String, Object> map = appendExtras(localExtrasMap);
                nativeAd.loadAd(adId, map);
            } else {
                nativeAd.loadAdWithBid(adId, getBidInfo());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable from setPlatformId or loading is reported as -2006 with the formatted
            // throwable.
            onLoadFailed(-2006, 0, "load native exception, platformId = " + platform + "error : " + ThrowableLogHelper.exception(e));
        }
    }

    @NonNull
    public final ExtendedAdEventListener createListener() {
        return new ExtendedAdEventListener() {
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
                // Only reports the close. The ad is not destroyed, and every repeated close
                // reaches reportClose.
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
                onLoadSuccessFromSub(platformId);
            }

            // Exists only on the extended listener and maps to onLandingOpened.
            @Override
            public void onAdLandingOpenedEvent() {
                onLandingOpened();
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
    }
}
