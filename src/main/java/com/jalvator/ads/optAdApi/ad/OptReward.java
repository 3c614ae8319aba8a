/*
 * Wraps an AdSlot for one placement and exposes it through IOptAd, forwarding each call to AdSlot
 * methods whose names differ from the other managers: takeAdInfo, loadAd, getPlacement,
 * getCacheState, showAd and trackEvent. loadAd rejects the call through the listener while
 * OptAdSdk is not initialized. Otherwise it sets isLoading, which the ending callbacks clear
 * before forwarding. isLoadComplete needs AdSlot.isReady and a cleared flag.
 */
package com.jalvator.ads.optAdApi.ad;

import android.app.Activity;

import ads.manager.AdSlot;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class OptReward implements IOptAd {

    /**
     * Assigned only in the constructor, so it refers to the same AdSlot for the wrapper's whole
     * life.
     */
    private AdSlot optRewardMgr;
    /**
     * True between an accepted loadAd and the AdSlot's onAdLoadEnd or concurrency refusal.
     */
    private boolean isLoading = false;

    public OptReward(String placementId){
        this.optRewardMgr = new AdSlot(placementId);
    }

    @Override
    public int getAdType() {
        return 4;
    }

    @Override
    public OptAdInfo isReady(){
        // Passes the fixed key "default" to the placement overload.
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String placementId){
        // Readiness is read through AdSlot.takeAdInfo; the adID variant below uses
        // takeAdInfoOfType.
        return optRewardMgr.takeAdInfo(placementId);
    }

    public OptAdInfo isReadyPlatform(final int adID){
        return optRewardMgr.takeAdInfoOfType(adID);
    }

    @Override
    public void loadAd(final boolean canCache, final OptAdLoadListener loadListener) {
        // With the SDK not initialized, a non-null listener gets STATUS_FAILED and
        // ERROR_LOAD_NO_SDK_INIT with sub-code 0, and the AdSlot is not asked to load.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        isLoading = true;
        // onAdLoadFirst passes through without clearing isLoading, so isLoadComplete stays false
        // until the load fully ends.
        this.optRewardMgr.loadAd(canCache, new OptAdLoadListener() {
            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo bean, OptAdError error) {
                isLoading = false;
                if(loadListener != null){
                    loadListener.onAdLoadEnd(status, bean, error);
                }
            }

            @Override
            public void onAdLoadFirst(OptAdInfo bean) {
                if(loadListener != null){
                    loadListener.onAdLoadFirst(bean);
                }
            }

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if(loadListener != null){
                    loadListener.cannotConcurrencyLoadByPlacementIsLoading();
                }
            }
        });
    }

    @Override
    public boolean isLoadComplete(){
        // For example, isReady true with a load in flight yields false; after onAdLoadEnd the same
        // AdSlot state yields true.
        return this.optRewardMgr.isReady()? !this.isLoading : false;
    }

    public String getPlacementId() {
        return this.optRewardMgr.getPlacement();
    }

    public int getAvailableCacheNum(){
        // Returns AdSlot.getCacheState under the getAvailableCacheNum name shared with the other
        // wrappers.
        return this.optRewardMgr.getCacheState();
    }

    public IRenderView show(final Activity activity, final String sceneName, final OptAdSceneType sceneType, final OptAdShowListener showListener){
        return optRewardMgr.showAd(activity,sceneName,sceneType,showListener);
    }

    public IRenderView showPlatform(final Activity activity, final String sceneName, final OptAdSceneType sceneType,final int adID, final OptAdShowListener showListener){
        return optRewardMgr.showAdOfType(activity,sceneName,sceneType,adID,showListener);
    }

    @Override
    public void shouldShow(String sceneName) {
        // Forwards the scene name to AdSlot.trackEvent; no ad is shown.
        this.optRewardMgr.trackEvent(sceneName);
    }

    @Override
    public void stopAutoLoad() {
        optRewardMgr.stopAutoLoad();
    }

    @Override
    public void destroy(){
        this.optRewardMgr.destroy();
    }


}
