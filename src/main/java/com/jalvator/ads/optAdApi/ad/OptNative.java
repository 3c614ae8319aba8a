/*
 * Wraps a PlacementAd for one native placement and exposes it through IOptAdRender, forwarding
 * load, readiness, show, events, auto-load stop and destroy to it. It also exposes setContentUrl
 * and the pre-show aspect ratio from that object. loadAd checks OptAdSdk initialization, then sets
 * isLoading until the manager calls back with an end or a concurrency refusal. isLoadComplete
 * requires the manager's own isLoadComplete and a cleared isLoading.
 */
package com.jalvator.ads.optAdApi.ad;

import android.view.ViewGroup;

import ad.manager.PlacementAd;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class OptNative implements IOptAdRender {

    private final PlacementAd optNativeMgr;
    /**
     * Set by loadAd after the SDK check and cleared by onAdLoadEnd or
     * cannotConcurrencyLoadByPlacementIsLoading, never by onAdLoadFirst.
     */
    private boolean isLoading = false;

    public OptNative(String placementId){
        this.optNativeMgr = new PlacementAd(placementId);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public OptAdInfo isReady(){
        // Calls the placement overload with the fixed key "default".
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String placementId){
        return optNativeMgr.getAdInfo(placementId);
    }

    public OptAdInfo isReadyPlatform(int adID){
        return optNativeMgr.getAdInfoAt(adID);
    }

    @Override
    public void loadAd(final boolean canCache, final OptAdLoadListener loadListener) {
        // Reports STATUS_FAILED with ERROR_LOAD_NO_SDK_INIT to a non-null listener and returns
        // before isLoading or the manager is touched.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        isLoading = true;
        // Each forwarded callback first updates isLoading, so a listener that checks
        // isLoadComplete from onAdLoadEnd sees the flag already cleared.
        this.optNativeMgr.load(canCache, new OptAdLoadListener() {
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
        // Both conditions must hold: a manager reporting true while this wrapper's load is pending
        // still gives false.
        return this.optNativeMgr.isLoadComplete()? !this.isLoading : false;
    }

    public String getPlacementId() {
        return this.optNativeMgr.getPlacementId();
    }

    public int getAvailableCacheNum(){
        // The count comes from PlacementAd.getAdCount.
        return this.optNativeMgr.getAdCount();
    }

    public IRenderView show(final ViewGroup flAdContainer, final String sceneName, final OptAdSceneType sceneType,final int length, final OptAdRenderShowListener showListener){
        // The length argument is handed to PlacementAd.show unchanged.
        return optNativeMgr.show(flAdContainer,sceneName,sceneType,length,showListener);
    }

    /**
     * The parameters arrive as adID then index, but showAt takes index before adID, so the two are
     * swapped in the call below; keep this order if either signature changes.
     */
    public IRenderView showPlatform(final ViewGroup flAdContainer, final String sceneName, final OptAdSceneType sceneType,final int adID, final int index, final OptAdRenderShowListener showListener){
        // adID is the platform (as in isReadyPlatform), index the native layout.
        return optNativeMgr.showAt(flAdContainer,sceneName,sceneType,index,adID,showListener);
    }

    @Override
    public void shouldShow(String sceneName) {
        this.optNativeMgr.reportEvent(sceneName);
    }

    @Override
    public void stopAutoLoad() {
        optNativeMgr.stopAutoLoad();
    }

    public double getNativeRatioBeforeShow(){
        // The value is PlacementAd.getAspectRatio, read before any show.
        return optNativeMgr.getAspectRatio();
    }

    @Override
    public void destroy(){
        optNativeMgr.destroy();
    }

    public void setContentUrl(String contentUrl){
        // Forwards the string to the manager unchanged; nothing here checks it for null or empty.
        optNativeMgr.setContentUrl(contentUrl);
    }

}
