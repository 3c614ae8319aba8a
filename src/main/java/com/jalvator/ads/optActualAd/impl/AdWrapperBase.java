/*
 * Wraps one ad-network ad and turns the network's lifecycle signals into calls on an
 * AdEventListener, so the rest of the SDK sees one event shape for every network. Interstitial
 * subclasses also drive InterstitialCloseManager: a shown ad is registered with it, a click
 * notifies it, and the first close resets it. The closed flag is shared by all close paths so the
 * close event reaches the callback at most once per wrapper. Subclasses set platformId through
 * setPlatformId and may override destroy, isExpired, onExpired and forceClose.
 */
package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.Nullable;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import event.AdEventData;
import debug.DebugConfig;
import ads.request.InterstitialCloseManager;

/**
 * Forwards ad events to callback, and every forwarder does nothing when callback is null; for
 * example, onAdLoadSuccess calls onAdLoadEvent.
 */
public abstract class AdWrapperBase<T> {
    /**
     * Public and reassignable; it may be null, and each forwarder checks it on every call, so
     * setting it to null later silences the wrapper without errors.
     */
    public AdEventListener callback;
    /**
     * Set by the first reportClose and never cleared in this class, so one wrapper reports close
     * once for its whole lifetime.
     */
    public AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Stays -1 until setPlatformId is called.
     */
    public int platformId = -1;

    public AdWrapperBase(AdEventListener callback) {
        this.callback = callback;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public void reportRevenue(double value) {
        if (this.callback != null) {
            this.callback.onRevenueValue(value);
        }

    }

    public void reportBidEnded(double ecpm) {
        if (this.callback != null) {
            this.callback.onBidEndEvent(ecpm);
        }

    }

    public void reportBidFailed(int platformId) {
        if (this.callback != null) {
            this.callback.onBidFailEvent(platformId);
        }

    }

    public void reportBidFilled(double ecpm, int platformId) {
        if (this.callback != null) {
            this.callback.onBidFilledEvent(ecpm, platformId);
        }

    }

    public void reportClick() {
        // The close manager is told about the click before the callback hears of it, the opposite
        // order from the overload that takes a platform id.
        if (this instanceof InterstitialAdBase) {
            InterstitialCloseManager.onAdClicked();
        }

        if (this.callback != null) {
            this.callback.onAdClickEvent();
        }

    }

    /**
     * The order is the reverse of reportClick(): the callback is called first, then the close
     * manager.
     */
    public void reportClick(int platformId) {
        if (this.callback != null) {
            this.callback.onAdClickEvent(platformId);
        }

        if (this instanceof InterstitialAdBase) {
            InterstitialCloseManager.onAdClicked();
        }

    }

    /**
     * Only the first call forwards, reaching callback.onAdCloseEvent and resetting the close manager
     * for interstitials. Repeats only log, and only with debug on.
     */
    public void reportClose() {
        // On repeat calls neither the close manager nor the callback is touched.
        if (this.closed.get()) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[" + "AdsCallback" + "] " + "已经通知过关闭事件，忽略重复调用 ");
            }

        } else {
            this.closed.set(true);
            // The close manager is reset before the callback runs, so by the time onAdCloseEvent
            // fires this interstitial is no longer the one it holds.
            if (this instanceof InterstitialAdBase) {
                InterstitialCloseManager.reset();
            }

            if (this.callback != null) {
                this.callback.onAdCloseEvent();
            }

        }
    }

    public void reportReward(int amount) {
        if (this.callback != null) {
            this.callback.onAdRewardEvent(amount);
        }

    }

    public void reportReward(int amount, int platformId) {
        if (this.callback != null) {
            this.callback.onAdRewardEvent(amount, platformId);
        }

    }

    public void reportLoadFailure(int errorCode, int subCode, String errorMessage) {
        if (this.callback != null) {
            this.callback.onAdLoadFailEvent(errorCode, subCode, errorMessage);
        }

    }

    public void onAdLoadStart() {
        if (this.callback != null) {
            this.callback.onAdLoadStartEvent();
        }

    }

    public void onAdLoadSuccess() {
        if (this.callback != null) {
            this.callback.onAdLoadEvent();
        }

    }

    public void onAdLoadSuccess(int platformId) {
        if (this.callback != null) {
            this.callback.onAdLoadEvent(platformId);
        }

    }

    public void reportLandingOpened() {
        // Only callbacks that implement ExtendedAdEventListener get this event; a plain
        // AdEventListener or a null callback makes the call do nothing, since instanceof is false
        // for null.
        if (this.callback instanceof ExtendedAdEventListener) {
            ((ExtendedAdEventListener) this.callback).onAdLandingOpenedEvent();
        }

    }

    public void reportAdValue(AdEventData data) {
        // A null data object is dropped here, unlike onAdWillShowWith, which passes null through
        // to onAdValue.
        if (data != null && this.callback != null) {
            this.callback.onAdPaid(data);
        }

    }

    public void reportShowFailure(int errorCode, int subCode, String errorMessage) {
        if (this.callback != null) {
            this.callback.onAdShowFailEvent(errorCode, subCode, errorMessage);
        }

    }

    public void onAdShown() {
        // The wrapper itself is handed to the close manager, so it has a reference to this ad
        // while it is showing.
        if (this instanceof InterstitialAdBase) {
            InterstitialCloseManager.onAdShowing(this);
        }

        if (this.callback != null) {
            this.callback.onAdShowEvent();
        }

    }

    /**
     * AppLovin is the one sub-network that does not register an interstitial with the close
     * manager.
     */
    public void onAdShown(int platformId) {
        if (this instanceof InterstitialAdBase && platformId != OptAdPlatform.AdPlatFormId.APPLOVIN) {
            InterstitialCloseManager.onAdShowing(this);
        }

        if (this.callback != null) {
            this.callback.onAdShowEvent(platformId);
        }

    }

    public void reportConsumed() {
        if (this.callback != null) {
            this.callback.onAdConsumedEvent();
        }

    }

    public void onAdWillShow() {
        if (this.callback != null) {
            // Same target as onAdWillShowWith, but always with a null payload.
            this.callback.onAdValue((AdEventData) null);
        }

    }

    public void onAdWillShowWith(@Nullable AdEventData adEventData) {
        if (this.callback != null) {
            this.callback.onAdValue(adEventData);
        }

    }

    public void setPlatformId(int platformId) {
        // No range check; any value, including -1, is stored as given.
        this.platformId = platformId;
    }

    /**
     * The defaults below are for wrappers with nothing of their own to destroy, expire or close.
     */
    public void destroy() {
    }

    /**
     * The default means the ad never counts as expired.
     */
    public boolean isExpired() {
        return false;
    }

    public void onExpired() {
    }

    /**
     * The default reports that nothing was closed.
     */
    public boolean forceClose() {
        return false;
    }
}
