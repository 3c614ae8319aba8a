/*
 * Wraps a reward-interstitial manager built for one placement id. Destroy, readiness, show and
 * auto-load calls go straight to that manager. loadAd adds two things of its own: it refuses to
 * start when OptAdSdk reports the SDK is not initialized, and it tracks an isLoading flag through
 * a listener that clears the flag before passing each callback on to the caller. isLoadComplete
 * combines that flag with the manager's canLoad, so a caller can poll it between loadAd and the
 * end callback.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import di.OptRewardInterstitialMgr;

public class OptRewardInterstitial implements IOptAd {
    private final OptRewardInterstitialMgr optRewardInterstitialMgr;
    /**
     * True from the moment loadAd hands off to the manager until the manager reports either the
     * end of the load or a concurrent-load refusal; onAdLoadFirst leaves it set.
     */
    private boolean isLoading = false;

    public OptRewardInterstitial(String placementId) {
        optRewardInterstitialMgr = new OptRewardInterstitialMgr(placementId);
    }

    @Override
    public void destroy() {
        optRewardInterstitialMgr.destroy();
    }

    @Override
    public int getAdType() {
        return 6;
    }

    public int getAvailableCacheNum() {
        return optRewardInterstitialMgr.getAvailableCacheNum();
    }

    public String getPlacementId() {
        return optRewardInterstitialMgr.getPlacementId();
    }

    @Override
    public boolean isLoadComplete() {
        // A pending load started here makes this false, and a false canLoad from the manager makes
        // it false whatever the flag says.
        if (optRewardInterstitialMgr.canLoad()) {
            return !isLoading;
        }
        return false;
    }

    @Override
    public OptAdInfo isReady() {
        // Uses the scene id "default" when the caller gives none.
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String sceneId) {
        return optRewardInterstitialMgr.isReady(sceneId);
    }

    public OptAdInfo isReadyPlatform(int platformId) {
        return optRewardInterstitialMgr.isReadyPlatform(platformId);
    }

    @Override
    public void loadAd(boolean canFirstLoad, OptAdLoadListener loadListener) {
        // Without an initialized SDK the listener gets an immediate STATUS_FAILED end with
        // ERROR_LOAD_NO_SDK_INIT and a null ad info, and isLoading is not touched, so
        // isLoadComplete keeps its previous answer.
        if (!OptAdSdk.checkInitialize()) {
            if (loadListener != null) {
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null,
                        new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0,
                                OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        isLoading = true;
        optRewardInterstitialMgr.loadAd(canFirstLoad, new OptAdLoadListener() {
            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                // A refusal because the placement is already loading also ends this wrapper's
                // load, so the flag is cleared before the caller hears of it.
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
                // The first loaded ad is only relayed; the load is still running, so isLoading
                // stays true.
                if (loadListener != null) {
                    loadListener.onAdLoadFirst(adInfo);
                }
            }

        });
    }

    @Override
    public void shouldShow(String sceneId) {
        optRewardInterstitialMgr.shouldShow(sceneId);
    }

    public void show(Activity context, String sceneId, OptAdSceneType sceneType, OptAdShowListener showListener) {
        optRewardInterstitialMgr.show(context, sceneId, sceneType, showListener);
    }

    public void showPlatform(Activity activity, String sceneId, OptAdSceneType sceneType, int platformId, OptAdShowListener showListener) {
        optRewardInterstitialMgr.showPlatform(activity, sceneId, sceneType, platformId, showListener);
    }

    @Override
    public void stopAutoLoad() {
        optRewardInterstitialMgr.stopAutoLoad();
    }
}
