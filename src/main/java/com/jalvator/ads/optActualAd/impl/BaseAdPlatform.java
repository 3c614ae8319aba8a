/*
 * Runs a network SDK's initialization once while any number of callers wait for it. Each caller's
 * listener is queued in initListeners; only the caller that moves the status to INITIALIZING calls
 * initPlatform, and the first result then drains the queue, notifying each queued listener once.
 * After a failure the status is FAILED, so a later init call starts a new attempt.
 */
package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentLinkedQueue;

import platform.AdError2;
import callback.AdPlatformInitListener;
import signing.AdEventTracker;

public abstract class BaseAdPlatform implements AdPlatform {

    /**
     * Volatile so the unlocked success checks see a status written by the init callback on another
     * thread.
     */
    protected volatile InitStatus initStatus = InitStatus.NONE;
    protected final ConcurrentLinkedQueue<AdPlatformInitListener> initListeners = new ConcurrentLinkedQueue<>();

    private void notifyListener(boolean result, AdError2 error) {
        if (result) {
            initStatus = InitStatus.SUCCEED;
        } else {
            initStatus = InitStatus.FAILED;
        }
        // Replaced with an empty error so onInitFailure never gets null.
        if (error == null) error = AdError2.of("");
        AdPlatformInitListener listener;
        // Poll removes each listener as it is notified, so none is called twice, and one queued
        // while draining is still reached.
        while ((listener = initListeners.poll()) != null) {
            if (result) {
                listener.onInitSuccess(getAdPlatformId());
            } else {
                listener.onInitFailure(getAdPlatformId(), error);
            }
        }
    }

    @Override
    public void init(AdPlatformInitListener listener) {
        // Fast path: the listener is answered directly and never queued.
        if (isInitSucceed()) {
            if (listener != null) {
                listener.onInitSuccess(getAdPlatformId());
            }
            return;
        }

        if (listener != null) {
            initListeners.add(listener);
        }

        boolean alreadySucceed;
        synchronized (this) {
            // Another caller's attempt is running; the listener just queued will be answered when
            // that attempt drains the queue.
            if (initStatus == InitStatus.INITIALIZING) {
                return;
            }
            // The status can turn SUCCEED between the check above and taking the lock.
            alreadySucceed = initStatus == InitStatus.SUCCEED;
            if (!alreadySucceed) {
                initStatus = InitStatus.INITIALIZING;
            }
        }
        if (alreadySucceed) {
            // The attempt finished while this listener was being queued; answer it unless already drained.
            if (listener != null && initListeners.remove(listener)) {
                listener.onInitSuccess(getAdPlatformId());
            }
            return;
        }
        try {
            // Each result first records the status and notifies the queued listeners, then reports
            // to the tracker.
            initPlatform(new AdPlatformInitListener() {
                @Override
                public void onInitFailure(int platform, @NonNull AdError2 error) {
                    notifyListener(false, error);
                    AdEventTracker.reportInit(platform, false);
                }

                @Override
                public void onInitSuccess(int platform) {
                    notifyListener(true, null);
                    AdEventTracker.reportInit(platform, true);
                }
            });
        } catch (Throwable t) {
            // A throwing initPlatform counts as a failure, leaving the status FAILED so the next
            // init call retries.
            t.printStackTrace();
            AdEventTracker.reportInit(getAdPlatformId(), false);
            notifyListener(false, AdError2.of(getAdPlatformId() + " init fail:" + t.getMessage()));
        }
    }

    public abstract void initPlatform(@NonNull AdPlatformInitListener listener);

    @Override
    public boolean isInitSucceed() {
        return initStatus == InitStatus.SUCCEED;
    }

    @Override
    public void setInitSucceed() {
        initStatus = InitStatus.SUCCEED;
    }

    public enum InitStatus {
        NONE,
        INITIALIZING,
        SUCCEED,
        FAILED
    }

}
