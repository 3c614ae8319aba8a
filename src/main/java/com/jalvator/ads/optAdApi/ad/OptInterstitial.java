/*
 * Wraps an InterstitialMgr for one placement and exposes it through IOptAd, so each public call is
 * forwarded to that manager. loadAd first checks OptAdSdk initialization, then marks isLoading and
 * hands the manager a listener that clears the flag on the ending callbacks before passing them
 * on. isLoadComplete reports true only when the manager is available and that flag is clear. The
 * show methods take an Activity and let the caller choose isFilterPromotion; the shorter overloads
 * fix it to false.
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
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import interstitial.InterstitialMgr;

public class OptInterstitial implements IOptAd {

    private final InterstitialMgr optInterstitialMgr;

    /**
     * Set by loadAd and cleared by onAdLoadEnd or the concurrency refusal; it is not cleared when
     * the SDK check fails, because it was never set in that path.
     */
    private boolean isLoading = false;


    public OptInterstitial(String placement){
        this.optInterstitialMgr=new InterstitialMgr(placement);
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public OptAdInfo isReady(){
        // The "default" key goes to getAdInfo in place of the placement given to the constructor.
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String placementId){
        return optInterstitialMgr.getAdInfo(placementId);
    }

    public OptAdInfo isReadyPlatform(int adID){
        // Looks up info by adID through getAdInfoAt instead of by placement key.
        return optInterstitialMgr.getAdInfoAt(adID);
    }

    @Override
    public void loadAd(final boolean canCache, final OptAdLoadListener loadListener) {
        // Fails fast through the listener with ERROR_LOAD_NO_SDK_INIT and sub-code 0 when the SDK
        // is not initialized; the manager sees no request.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        this.isLoading = true;
        // onAdLoadFirst is forwarded without touching isLoading, so a first result does not make
        // isLoadComplete true while the load is still running.
        this.optInterstitialMgr.load(canCache, new OptAdLoadListener() {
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
        // For example, an available manager plus a pending load gives false, and once onAdLoadEnd
        // runs the same state gives true.
        return this.optInterstitialMgr.isAvailable()? !this.isLoading : false;
    }

    public String getPlacementId() {
        return this.optInterstitialMgr.getPlacementId();
    }

    public int getAvailableCacheNum(){
        return this.optInterstitialMgr.getAvailableCacheNum();
    }

    public IRenderView show(final Activity activity, final String sceneName, final OptAdSceneType sceneType, final OptAdShowListener showListener){
        // Same as the five-argument show with isFilterPromotion fixed to false.
        return optInterstitialMgr.show(activity, sceneName, sceneType, false, showListener);
    }

    public IRenderView show(final Activity activity, final String sceneName, final OptAdSceneType sceneType, final boolean isFilterPromotion,final OptAdShowListener showListener){
        return optInterstitialMgr.show(activity, sceneName, sceneType, isFilterPromotion, showListener);
    }

    public IRenderView showPlatform(final Activity activity, final String sceneName, final OptAdSceneType sceneType,final int adID, final OptAdShowListener showListener){
        // Same as the longer showPlatform with isFilterPromotion fixed to false; adID selects the
        // manager's showOfType path.
        return optInterstitialMgr.showOfType(activity, sceneName, sceneType, false, adID, showListener);
    }

    public IRenderView showPlatform(final Activity activity, final String sceneName, final OptAdSceneType sceneType,final boolean isFilterPromotion,final int adID, final OptAdShowListener showListener){
        return optInterstitialMgr.showOfType(activity,sceneName,sceneType,isFilterPromotion,adID,showListener);
    }

    @Override
    public void shouldShow(String sceneName) {
        // Only forwards the scene name to reportEvent; no ad is shown.
        this.optInterstitialMgr.reportEvent(sceneName);
    }

    @Override
    public void stopAutoLoad() {
        optInterstitialMgr.stopAutoLoad();
    }

    @Override
    public void destroy(){
        optInterstitialMgr.destroy();
    }

}
