/*
 * Wraps a BannerMgr for one placement and banner type and exposes it through IOptAdRender: load,
 * readiness, four show variants into a ViewGroup, scene events, auto-load stop and destroy are all
 * delegated to that manager. The wrapper keeps two values of its own. adType is fixed at
 * construction from the banner type, and isLoading is set when loadAd starts a manager load and
 * cleared by the manager's ending callbacks. isLoadComplete needs both the manager's availability
 * and a cleared isLoading.
 */
package com.jalvator.ads.optAdApi.ad;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import banner.BannerMgr;

public class OptBanner implements IOptAdRender {

    private final BannerMgr optBannerMgr;
    /**
     * Chosen once in the constructor from the banner type and returned unchanged by getAdType.
     */
    private final int adType;
    private boolean isLoading = false;

    public OptBanner(String placementId,OptBannerType optBannerType){
        this.optBannerMgr=new BannerMgr(placementId,optBannerType);
        // Only TYPE_BANNER_320_50 maps to 1. Every other value, null included since == is used,
        // maps to 8, so a new banner type gets 8 unless this branch is extended.
        if(optBannerType == OptBannerType.TYPE_BANNER_320_50){
            adType = 1;
        }else {
            adType = 8;
        }
    }

    @Override
    public int getAdType() {
        return this.adType;
    }

    @Override
    public OptAdInfo isReady(){
        // Queries the manager with the fixed key "default" rather than the constructor's placement
        // id.
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String placementId){
        return optBannerMgr.getAdInfo(placementId);
    }

    public OptAdInfo isReadyPlatform(int adID){
        return optBannerMgr.getAdInfoAt(adID);
    }

    @Override
    public void loadAd(final boolean canCache, final OptAdLoadListener loadListener) {
        // On an uninitialized SDK the listener receives STATUS_FAILED with ERROR_LOAD_NO_SDK_INIT
        // and a null bean, the manager is never asked to load, and isLoading is left as it was.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        isLoading = true;
        // The anonymous listener clears isLoading before forwarding onAdLoadEnd or the concurrency
        // refusal; onAdLoadFirst is forwarded without clearing it, because more results may
        // follow.
        this.optBannerMgr.load(canCache, new OptAdLoadListener() {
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
        // A manager with an available ad still yields false while a load started by this wrapper
        // has not ended.
        return this.optBannerMgr.isAvailable()? !this.isLoading : false;
    }

    public String getPlacementId(){
        return this.optBannerMgr.getPlacementId();
    }

    public int getAvailableCacheNum(){
        return this.optBannerMgr.getAvailableCacheNum();
    }

    /**
     * The four show overloads differ only in which manager method they pick. Plain show uses show,
     * adding index uses showAt, adding adID uses showOfType, and both together use showAtOfType;
     * the IRenderView is the manager's result.
     */
    public IRenderView show(final ViewGroup flAdContainer, final String sceneName, final OptAdSceneType sceneType, final OptAdRenderShowListener showListener){
        return optBannerMgr.show(flAdContainer,sceneName,sceneType,showListener);
    }

    public IRenderView show(final ViewGroup flAdContainer, final int index, final String sceneName, final OptAdSceneType sceneType, final OptAdRenderShowListener showListener){
        return optBannerMgr.showAt(flAdContainer, index, sceneName, sceneType, showListener);
    }

    public IRenderView showPlatform(final ViewGroup flAdContainer, final String sceneName, final OptAdSceneType sceneType,final int adID, final OptAdRenderShowListener showListener){
        return optBannerMgr.showOfType(flAdContainer,sceneName,sceneType,adID,showListener);
    }

    public IRenderView showPlatform(final ViewGroup flAdContainer, final int index, final String sceneName, final OptAdSceneType sceneType,final int adID, final OptAdRenderShowListener showListener){
        return optBannerMgr.showAtOfType(flAdContainer, index, sceneName, sceneType, adID, showListener);
    }

    @Override
    public void shouldShow(String sceneName) {
        this.optBannerMgr.reportEvent(sceneName);
    }

    @Override
    public void stopAutoLoad() {
        optBannerMgr.stopAutoLoad();
    }

    @Override
    public void destroy(){
        optBannerMgr.destroy();
    }

}
