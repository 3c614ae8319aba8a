/*
 * Wraps one platform's video ad shown inside a ViewGroup, passing 10 as the first base constructor
 * argument and setting showTimeout to 10. loadAd builds a ViewAdBase through AdapterRegistry,
 * wires an AdEventListener that forwards every adapter event to the base class, and starts a bid
 * or plain load. showInView runs the same init, load and expiry checks as the other ad types, then
 * posts the adapter's show call to the main thread. It returns this once the checks pass and null
 * when they fail. Expiry and the close event both call destroy, which sets destroyed and drops the
 * adapter and the listener.
 */
package com.jalvator.ads.optActualAd.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.ViewAdBase;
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
 * 视频类型广告
 *
 */
public class ActualAdVideo extends ActualAd {

    public final String TAG = ActualAdVideo.class.getSimpleName();


    /**
     * Set by loadAd and nulled by destroy; the posted show reads it only when the Runnable runs,
     * not when it is posted.
     */
    public ViewAdBase<?> videoAdapter;


    public boolean showRequested = false;

    /**
     * Set by destroy and never reset in this class; nothing here reads it.
     */
    public boolean destroyed = false;


    /**
     * Bound to the main looper, so the adapter's show runs on the UI thread whichever thread calls
     * showInView.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());


    public ActualAdVideo(int platform, String adId, AdLoadListener2 listener) {
        super(10, platform, adId, listener);
        // Replaces the value the base constructor leaves in showTimeout; the unit is set by the
        // base class.
        showTimeout = 10;
    }


    public ActualAdVideo showInView(final ViewGroup container, OptAdShowListener showListener) {
        // Scheduling and tracking come before the checks, so calls that fail do both as well.
        scheduleShowTimeout();
        AdEventTracker.trackShow(getAdInfoInner(),getPositionId(),getRequestTag());
        showRequested = true;
        this.showListener = showListener;
        if (AdConfig2.getInstance().isPlatformInit(platform)
                && isLoadSuccess()
                && !isExpired()) {
            if (videoAdapter != null) {
                // If destroy runs between the post and the run, videoAdapter is null. The
                // resulting exception is caught below and reported as NOT_AVAILABLE with its
                // message.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            boolean result = videoAdapter.show(container);
                            if (!result) {
                                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR;
                                onShowFailed(error.getCode(), 0, error.getMsg());
                            }
                        } catch (Exception e) {
                            onShowFailed(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, e.getMessage());
                        }
                    }
                });
            } else {
                // IS_NULL is reported, yet the method still returns this, because the checks above
                // passed.
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL;
                onShowFailed(error.getCode(), 0, error.getMsg());
            }
            return this;
        } else {
            // The second isExpired call finds the adapter already destroyed by the first one, so
            // an expired ad always reaches IS_EXPIRED here.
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
            return null;
        }

    }

    @Override
    public boolean forceClose() {
        // Never closes anything; it always reports false.
        return false;
    }



    @Override
    public void release() {
        // Only delegates to the adapter; it keeps the adapter reference, the listener and the
        // destroyed flag as they are.
        if (videoAdapter != null) {
            videoAdapter.release();
        }
    }

    @Keep
    @Override
    public void destroy() {
        // Set first, so it stays true even if the adapter's destroy throws.
        destroyed = true;
        try {
            if (videoAdapter != null) {
                videoAdapter.destroy();
                videoAdapter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.showListener = null;
    }


    @Override
    public boolean isExpired() {
        // Expiry is true if either the base check or the adapter says so, but only base expiry is
        // pushed through onExpired. Example: base true, so onExpired runs, the result stays true,
        // and destroy clears the adapter.
        boolean expired = super.isExpired();


        if (expired) {
            if (videoAdapter != null) {
                videoAdapter.onExpired();
            }
        }

        if (videoAdapter != null) {

            if (expired || videoAdapter.isExpired()) {
                expired = true;
            }

            if (expired) {
                destroy();
            }
            return expired;
        } else {
            // A missing adapter counts as expired and triggers destroy again on every call.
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
                    "load interstitial, platform no init platformId = " + platform);
            return;
        }

        // Each callback forwards to one base method; the overloads that carry a platformId go to
        // the Instance or FromSub variants.
        final AdEventListener videoAdCallback = new AdEventListener() {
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
                // set.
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
        BaseActualAdAdapter actualAdAdapter = AdapterRegistry.getAdapter(platform);
        if (actualAdAdapter == null) {
            // A registry miss reports -2007 here, unlike the -2004 used when the platform is not
            // initialised.
            onLoadFailed(-2007,
                    0,
                    "load interstitial, platform no find platformId = " + platform);
        } else {
            try {
                // Assigned before loading, so events fired during the load find the adapter set.
                videoAdapter = actualAdAdapter.createVideo(videoAdCallback);
                videoAdapter.setPlatformId(platform);
                // A valid bid goes through loadAdWithBid, without the appended extras.
                if (getBidInfo() != null && !getBidInfo().isInvalid()) {
                    videoAdapter.loadAdWithBid(adId, getBidInfo());
                } else {
                    Map<String, Object> map = appendExtras(parameters);
                    videoAdapter.loadAd(adId, map);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // Any Throwable from create, setPlatformId or load becomes a -2006 load failure.
                // If it was thrown after creation, videoAdapter stays set.
                onLoadFailed(-2006,
                        0,
                        "load interstitial exception, platformId = " + platform +
                                "error : " + ThrowableLogHelper.exception(throwable));
            }
        }
    }

}
