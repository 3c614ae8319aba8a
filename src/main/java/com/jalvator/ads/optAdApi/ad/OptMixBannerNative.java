/*
 * Wraps an AdPlacement for one placement id and exposes it through IOptAdRender as the mixed
 * banner and native kind. Every operation is forwarded to that object, and readiness for
 * isLoadComplete comes from its isReady. The wrapper's own state is isLoading, set when loadAd
 * passes the OptAdSdk initialization check and cleared by the ending load callbacks. Unlike the
 * other wrappers it has no isReadyPlatform method, and its show overloads always take an index.
 */
package com.jalvator.ads.optAdApi.ad;

import app.placement.AdPlacement;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.OptAdSdk;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptStatus;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

public class OptMixBannerNative implements IOptAdRender {

    private final AdPlacement optMixBannerNativeMgr;
    /**
     * Raised before the AdPlacement load and lowered only by onAdLoadEnd or
     * cannotConcurrencyLoadByPlacementIsLoading.
     */
    private boolean isLoading = false;

    public OptMixBannerNative(String placementId){
        this.optMixBannerNativeMgr = new AdPlacement(placementId);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public OptAdInfo isReady(){
        // Passes the literal key "default" to getAdInfo, not the constructor's placement id.
        return isReady("default");
    }

    @Override
    public OptAdInfo isReady(String placementId){
        return optMixBannerNativeMgr.getAdInfo(placementId);
    }

    @Override
    public void loadAd(final boolean canCache, final OptAdLoadListener loadListener) {
        // An uninitialized SDK ends the call with a synchronous STATUS_FAILED and
        // ERROR_LOAD_NO_SDK_INIT on a non-null listener; nothing else happens.
        if(!OptAdSdk.checkInitialize()){
            if(loadListener != null){
                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_SDK_INIT.getMsg()));
            }
            return;
        }
        isLoading = true;
        // The flag is cleared inside the wrapper listener first, so code in the caller's
        // onAdLoadEnd already sees isLoadComplete reflect the ended load.
        this.optMixBannerNativeMgr.load(canCache, new OptAdLoadListener() {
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
        // Readiness here comes from AdPlacement.isReady rather than an isAvailable call, and is
        // still masked to false while isLoading is set.
        return this.optMixBannerNativeMgr.isReady()? !this.isLoading : false;
    }

    public String getPlacementId() {
        return this.optMixBannerNativeMgr.getPlacementId();
    }

    public int getAvailableCacheNum(){
        // Returns the AdPlacement's getLoadState value unchanged under the name used by the other
        // wrappers.
        return this.optMixBannerNativeMgr.getLoadState();
    }

    public IRenderView show(final ViewGroup flAdContainer, final String sceneName,final OptAdSceneType sceneType,final int index,final OptAdRenderShowListener showListener){
        return optMixBannerNativeMgr.showAd(flAdContainer,sceneName,sceneType,index,showListener);
    }

    public IRenderView show(final ViewGroup flAdContainer, final String sceneName,final OptAdSceneType sceneType,final int adId, final int index,final OptAdRenderShowListener showListener){
        // The second overload adds adId before index and calls the six-argument showAd; the first
        // passes only index.
        return optMixBannerNativeMgr.showAd(flAdContainer,sceneName,sceneType,adId,index,showListener);
    }

    @Override
    public void shouldShow(String sceneName) {
        this.optMixBannerNativeMgr.reportEvent(sceneName);
    }

    @Override
    public void stopAutoLoad() {
        optMixBannerNativeMgr.stopAutoLoad();
    }

    @Override
    public void destroy(){
        // Teardown goes through destroy2 on the AdPlacement.
        optMixBannerNativeMgr.destroy2();
    }

}
