/*
 * Wraps a video-ad manager for one placement id in the same way as the reward-interstitial
 * wrapper. Most calls go straight to the manager. loadAd checks SDK initialization and tracks an
 * isLoading flag through a relaying listener, and isLoadComplete reads that flag together with the
 * manager's canLoad. Unlike that wrapper, showing draws the ad into a caller-supplied ViewGroup
 * and returns the IRenderView the manager produces.
 */
package com.jalvator.ads.optAdApi.ad;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ei.OptVideoMgr;

public class OptVideo implements IOptAdRender {

    private final OptVideoMgr optVideoMgr;
    /**
     * Set just before the manager's loadAd runs and cleared by either terminal callback; a call
     * that fails the initialization check never sets it.
     */
    private boolean isLoading = false;

    public OptVideo(String placementId) {
        optVideoMgr = new OptVideoMgr(placementId);
    }

    @Override
    public void destroy() {
        optVideoMgr.destroy();
    }

    @Override
    public int getAdType() {
        return 10;
    }

    public int getAvailableCacheNum() {
        return optVideoMgr.getAvailableCacheNum();
    }

    public String getPlacementId() {
        return optVideoMgr.getPlacementId();
    }

    @Override
    public boolean isLoadComplete() {
        // Loading counts as complete only when the manager allows a new load and no load from this
        // wrapper is pending.
        if (optVideoMgr.canLoad()) {
            return !isLoading;
        }
        return false;
    }

    @Override
    public OptAdInfo isReady() {
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String sceneId) {
        return optVideoMgr.isReady(sceneId);
    }

    @Override
    public void loadAd(boolean canFirstLoad, OptAdLoadListener loadListener) {
        if (!OptAdSdk.checkInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                        new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                                OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        // Set before delegating, so a callback fired during the manager's loadAd call clears it
        // instead of being overwritten afterwards.
        isLoading = true;

        optVideoMgr.loadAd(canFirstLoad, new OptAdLoadListener() {

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if (loadListener != null) {
                    loadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }

            @Override
            public void onAdLoadEnd(OptStatus optStatus, OptAdInfo adInfo, OptAdError error) {
                isLoading = false;
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(optStatus, adInfo, error);
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo adInfo) {
                if (loadListener != null) {
                    loadListener.onAdLoadFirst(adInfo);
                }
            }

        });
    }

    @Override
    public void shouldShow(String sceneId) {
        optVideoMgr.shouldShow(sceneId);
    }

    /**
     * Returns the manager's IRenderView for rendering into rootView; no readiness or
     * initialization check happens in this wrapper before delegating.
     */
    public IRenderView show(ViewGroup rootView, String sceneId, OptAdSceneType sceneType, OptAdShowListener showListener) {
        return optVideoMgr.show(rootView, sceneId, sceneType, showListener);
    }

    @Override
    public void stopAutoLoad() {
        optVideoMgr.stopAutoLoad();
    }
}
