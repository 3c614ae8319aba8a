/*
 * Wraps an AppOpenMgr built from the placement id and presents it through IOptAd, so readiness
 * checks, loading, showing in an Activity, scene events, stopping auto-load and destroy all go to
 * that one manager. The only state kept here is isLoading. loadAd raises it and the manager's
 * ending load callbacks lower it, and isLoadComplete combines it with the manager's availability.
 * Loading is refused up front while OptAdSdk.checkInitialize() is false.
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

import appopen.AppOpenMgr;

public class OptAppOpen implements IOptAd {

    private final AppOpenMgr optAppOpenMgr;
    /**
     * True from a loadAd call that passed the SDK check until the manager calls onAdLoadEnd or
     * cannotConcurrencyLoadByPlacementIsLoading; onAdLoadFirst leaves it set.
     */
    private boolean isLoading = false;

    public OptAppOpen(String placementId){
        optAppOpenMgr = new AppOpenMgr(placementId);
    }

    @Override
    public int getAdType() {
        return 5;
    }

    @Override
    public OptAdInfo isReady(){
        // Uses the literal placement key "default", not the id given to the constructor.
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String placementId){
        return this.optAppOpenMgr.getAdInfo(placementId);
    }

    public OptAdInfo isReadyPlatform(final int adID){
        return this.optAppOpenMgr.getAdInfoAt(adID);
    }

    @Override
    public void loadAd(final boolean canCache, final OptAdLoadListener loadListener) {
        // Without SDK initialization the listener gets STATUS_FAILED at once, with a null bean and
        // ERROR_LOAD_NO_SDK_INIT (sub-code 0). The manager is not called and isLoading stays
        // unchanged, and a null listener makes the call a silent no-op.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        isLoading = true;
        // Each callback is wrapped so the flag is cleared before the caller's listener is told;
        // the flag is cleared even when that listener is null.
        this.optAppOpenMgr.load(canCache, new OptAdLoadListener() {
            @Override
            public void onAdLoadEnd(OptStatus status, OptAdInfo bean, OptAdError error) {
                isLoading = false;
                if(loadListener != null) loadListener.onAdLoadEnd(status, bean, error);
            }

            @Override
            public void onAdLoadFirst(OptAdInfo bean) {
                if(loadListener != null) loadListener.onAdLoadFirst(bean);
            }

            @Override
            public void cannotConcurrencyLoadByPlacementIsLoading() {
                isLoading = false;
                if(loadListener != null) loadListener.cannotConcurrencyLoadByPlacementIsLoading();
            }
        });
    }

    @Override
    public boolean isLoadComplete(){
        // True only when the manager reports an available ad and no load started here is pending;
        // an available ad during a second load still gives false until that load ends.
        return this.optAppOpenMgr.isAvailable()? !this.isLoading : false;
    }

    public String getPlacementId() {
        return this.optAppOpenMgr.getPlacementId();
    }

    public int getAvailableCacheNum(){
        return this.optAppOpenMgr.getAvailableCacheNum();
    }

    public IRenderView show(final Activity activity, final String sceneName, final OptAdSceneType sceneType, final OptAdShowListener showListener){
        return optAppOpenMgr.show(activity, sceneName, sceneType, showListener);
    }

    public void showPlatform(final Activity activity, final String sceneName, final OptAdSceneType sceneType, final int adID, final OptAdShowListener showListener){
        optAppOpenMgr.showAtOfType(activity, sceneName, sceneType, adID, showListener);
    }

    @Override
    public void shouldShow(String sceneName) {
        this.optAppOpenMgr.reportEvent(sceneName);
    }

    @Override
    public void stopAutoLoad() {
        optAppOpenMgr.stopAutoLoad();
    }

    @Override
    public void destroy(){
        this.optAppOpenMgr.destroy();
    }

}
