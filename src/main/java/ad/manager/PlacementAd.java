/*
 * Wraps one placement id for the caller, forwarding loading to AdLoaderManager and taking ready
 * ads from AdStore for display. load hands off to the manager, possibly after a random delay. show
 * and showAt take a valid ad from the store, render it and remove it from the store, keeping it in
 * ad so destroy can release it later. Ad-info lookups are reported through AdEventTracker as a
 * request followed by a hit or miss result.
 */
package ad.manager;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import app.config2.AdConfig2;
import ads.loader.NativeLoader;
import ads.lifecycle.ActivityTracker;
import task.DelayedTaskUtil;
import signing.AdEventTracker;

import java.util.Random;

public class PlacementAd {

    public String placement;
    /**
     * Last ad fetched by getAspectRatio, show or showAt, and null when none was found or after
     * destroy; getAspectRatio overwrites it even though it does not show the ad.
     */
    public NativeLoader ad;

    public PlacementAd(String placement) {
        this.placement = placement;
    }

    /**
     * Releases the placement's loader, drops listeners queued in AdStore, then destroys the last
     * fetched ad.
     */
    public void destroy(){
        AdLoaderManager.getInstance().releaseLoader(placement);
        AdStore.getInstance().removeListeners(placement);
        if(ad != null&&ad.getAd()!=null){
            ad.getAd().destroy();
        }
        ad = null;
    }

    /**
     * Returns 0 when the store has no valid ad for this placement.
     */
    public double getAspectRatio(){
        ad = AdStore.getInstance().getValidAd(placement);
        if(ad != null) {
            return ad.getAspectRatio();
        }
        return 0;
    }

    public int getAdCount(){
        return AdStore.getInstance().countValidAds(placement);
    }
    public String getPlacementId(){
        return placement;
    }

    public boolean isLoadComplete() {
        return AdLoaderManager.getInstance().isLoadComplete(placement);
    }

    /**
     * Returns null on a miss; each call records one request event and one result event with the
     * given tag.
     */
    public OptAdInfo getAdInfo(String tag){
        AdEventTracker.trackRequest(placement, 3, tag);

        NativeLoader validAd = AdStore.getInstance().getValidAd(placement);
        if(validAd != null && validAd.getAd() != null){
            AdEventTracker.trackResult(placement, 3, tag, true);
            return validAd.getAd().getOptAdInfo();
        } else {
            AdEventTracker.trackResult(placement, 3, tag, false);
            return null;
        }
    }

    /**
     * Like getAdInfo, but picks the ad through getValidAdForPlatform with index i and always
     * tracks under the tag default.
     */
    public OptAdInfo getAdInfoAt(int i){
        AdEventTracker.trackRequest(placement, 3, "default");
        NativeLoader validAd = AdStore.getInstance().getValidAdForPlatform(placement, i);
        if(validAd != null && validAd.getAd() != null){
            AdEventTracker.trackResult(placement, 3, "default", true);
            return validAd.getAd().getOptAdInfo();
        } else {
            AdEventTracker.trackResult(placement, 3, "default", false);
            return null;
        }
    }

    public void load(final boolean isAutoMode, final OptAdLoadListener loadListener) {
        // Only manual loads are postponed, and only when hourly load control is enabled, the app
        // is in the background and a delayed-task runner is available; auto-mode loads always go
        // straight to the manager.
        if(!isAutoMode && AdConfig2.getInstance().getConfig().isLoadHourlyControl() && ActivityTracker.getInstance().isInBackground() && DelayedTaskUtil.isAvailable()) {
            // nextInt(19) returns 0 to 18, so the delay is 2 to 20 minutes; for example, a draw of
            // 5 gives 7 minutes, which is 420000 ms.
            long delayMillis = (new Random().nextInt(19) + 2) * 60 * 1000;
            DelayedTaskUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdLoaderManager.getInstance().load(placement, isAutoMode, loadListener);
                }
            }, delayMillis);
        } else {
            AdLoaderManager.getInstance().load(placement, isAutoMode, loadListener);
        }
    }

    /**
     * Passed to the loader as the extra arg_ad_content_url through sendArgument, which first waits
     * for the placement config.
     */
    public void setContentUrl(String url){
        AdLoaderManager.getInstance().sendArgument(placement, "arg_ad_content_url", url);
    }

    public void reportEvent(String event){
        AdEventTracker.trackEvent(placement, event, 3);
    }

    public IRenderView show(final ViewGroup container, String tag, OptAdSceneType optAdSceneType, int align, OptAdRenderShowListener listener){
        ad = AdStore.getInstance().getValidAd(placement);
        IRenderView showInfo = null;
        if(ad != null){
            ad.getAd().setRequestTag(placement);
            showInfo = ad.show(container, tag, optAdSceneType, align, listener);
            // Removed right after showing so later lookups cannot return the same ad again.
            AdStore.getInstance().removeAd(ad);
        } else {
            // With no ad, the listener is told at once that showing failed and is then registered
            // in AdStore under this placement; destroy removes such listeners.
            if (listener != null) {
                listener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                AdStore.getInstance().addRenderListener(placement, listener);
            }
        }
        return showInfo;
    }

    /**
     * Same flow as show, except the ad is chosen through getValidAdForPlatform with index i.
     */
    public IRenderView showAt(final ViewGroup container, String tag, OptAdSceneType optAdSceneType, int align, int i, OptAdRenderShowListener listener){
        ad = AdStore.getInstance().getValidAdForPlatform(placement, i);
        IRenderView showInfo = null;
        if(ad != null){
            ad.getAd().setRequestTag(placement);
            showInfo = ad.show(container, tag, optAdSceneType, align, listener);
            AdStore.getInstance().removeAd(ad);
        } else {
            if (listener != null) {
                listener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                AdStore.getInstance().addRenderListener(placement, listener);
            }
        }

        return showInfo;
    }

    /**
     * Stops auto-loading and unregisters the loader without destroying it, so a later load starts
     * a new loader.
     */
    public void stopAutoLoad() {
        AdLoaderManager.getInstance().stopLoader(placement);
    }
}
