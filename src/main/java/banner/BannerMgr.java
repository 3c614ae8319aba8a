/*
 * Fronts one banner placement: loads go to the banner AdLoaderRegistry, and counts, info lookups
 * and shows take BannerLoaders from Platform1CacheManager by placement. Every report carries the
 * ad type fixed at construction. The show overloads fill in the default width or a platform filter
 * and all end in one private show, which keeps the taken loader in ad for destroy. A failed show
 * leaves its listener registered with the cache.
 */
package banner;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.bean.OptBannerType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.lifecycle.ActivityTracker;
import ads.loader.BannerLoader;

import app.config2.AdConfig2;

import bannerad.AdLoaderRegistry;

import core.DefaultConfig;

import java.util.Random;

import platform1.Platform1CacheManager;

import signing.AdEventTracker;

import task.DelayedTaskUtil;

/**
 * Per-placement front of the banner registry and cache. The ad type of its reports is 1 for a
 * 320x50 banner, else 8.
 */
public class BannerMgr {

    /**
     * The key used for the registry, the cache and all reports.
     */
    public String placement;
    /**
     * Fixed in the constructor and passed with every tracked request, result and event.
     */
    public int adType;
    /**
     * The ad last taken by a show. destroy destroys it.
     */
    public BannerLoader ad;

    public BannerMgr(String placement, OptBannerType bannerType) {
        this.placement = placement;
        // Only the 320x50 type maps to 1. Any other banner type, null included, maps to 8.
        this.adType = bannerType == OptBannerType.TYPE_BANNER_320_50 ? 1 : 8;
    }

    public void destroy() {
        // Stops the registry's loader and drops the cache listeners before destroying the shown
        // ad, so nothing refills or calls back into a destroyed placement.
        AdLoaderRegistry.getInstance().destroyAd(placement);
        Platform1CacheManager.getInstance().removeListeners(placement);
        if (ad != null && ad.getAd() != null) {
            ad.getAd().destroy();
        }
        ad = null;
    }

    public String getPlacementId() {
        return placement;
    }

    public int getAvailableCacheNum() {
        // Counts cached ready ads. isAvailable asks the registry instead, so the two can disagree.
        return Platform1CacheManager.getInstance().countValidAds(placement);
    }

    public boolean isAvailable() {
        return AdLoaderRegistry.getInstance().isAdLoaded(placement);
    }

    public OptAdInfo getAdInfo(String tag) {
        return infoOf(Platform1CacheManager.getInstance().getValidAd(placement), tag);
    }

    public OptAdInfo getAdInfoAt(int platformId) {
        // Lookups by platform id are always reported under the tag "default".
        return infoOf(Platform1CacheManager.getInstance().getValidAdForPlatform(placement, platformId), "default");
    }

    private OptAdInfo infoOf(BannerLoader loader, String tag) {
        // One request and one result event are sent per lookup. A loader whose inner ad is null
        // counts as not found.
        AdEventTracker.trackRequest(placement, adType, tag);
        boolean found = loader != null && loader.getAd() != null;
        AdEventTracker.trackResult(placement, adType, tag, found);
        return found ? loader.getAd().getOptAdInfo() : null;
    }

    /**
     * A manual load in the background under hourly control waits 2 to 20 minutes.
     */
    public void load(boolean autoLoad, OptAdLoadListener listener) {
        // Deferred only when all four hold: not an auto-load, hourly control on, app in the
        // background, and delayed tasks available. Otherwise the load starts at once.
        if (!autoLoad && AdConfig2.getInstance().getSettings().isLoadHourlyControl()
                && ActivityTracker.getInstance().isInBackground() && DelayedTaskUtil.isAvailable()) {
            // nextInt(19) + 2 gives 2 to 20 minutes. For example, a draw of 0 waits 2 × 60000 =
            // 120000 ms.
            DelayedTaskUtil.postDelayed(() -> AdLoaderRegistry.getInstance().loadAd(placement, autoLoad, listener),
                    (new Random().nextInt(19) + 2) * 60 * 1000L);
        } else {
            AdLoaderRegistry.getInstance().loadAd(placement, autoLoad, listener);
        }
    }

    public void reportEvent(String event) {
        AdEventTracker.trackEvent(placement, event, adType);
    }

    public IRenderView show(ViewGroup container, String scene, OptAdSceneType sceneType, OptAdRenderShowListener listener) {
        // Without an explicit size, the show uses DefaultConfig.defaultWidth.
        return showAt(container, DefaultConfig.defaultWidth, scene, sceneType, listener);
    }

    public IRenderView showAt(ViewGroup container, int adSize, String scene, OptAdSceneType sceneType, OptAdRenderShowListener listener) {
        return show(Platform1CacheManager.getInstance().getValidAd(placement), container, adSize, scene, sceneType, listener);
    }

    public IRenderView showOfType(ViewGroup container, String scene, OptAdSceneType sceneType, int platformId, OptAdRenderShowListener listener) {
        return showAtOfType(container, DefaultConfig.defaultWidth, scene, sceneType, platformId, listener);
    }

    public IRenderView showAtOfType(ViewGroup container, int adSize, String scene, OptAdSceneType sceneType, int platformId, OptAdRenderShowListener listener) {
        return show(Platform1CacheManager.getInstance().getValidAdForPlatform(placement, platformId), container, adSize, scene, sceneType, listener);
    }

    /**
     * Shows the taken ad and removes it from the cache. With no ad, the listener gets
     * ERROR_SHOW_ERROR_NO_AD and is kept to hear when one is ready.
     */
    private IRenderView show(BannerLoader loader, ViewGroup container, int adSize, String scene, OptAdSceneType sceneType, OptAdRenderShowListener listener) {
        // Unlike a shown ad, a missing one leaves ad untouched, so destroy still acts on the
        // previous loader.
        if (loader == null) {
            if (listener != null) {
                listener.onAdShowFailed(null, new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
                // The listener is registered only after it has been told of the failure, so it can
                // still hear later render events of this placement from the cache.
                Platform1CacheManager.getInstance().addRenderListener(placement, listener);
            }
            return null;
        }
        ad = loader;
        // Tagged with the placement before showing, so the ad's own reports carry it.
        ad.getAd().setRequestTag(placement);
        IRenderView view = ad.show(container, adSize, scene, sceneType, listener);
        // Removed from the cache after show returns, whatever the show's outcome.
        Platform1CacheManager.getInstance().removeAd(ad);
        return view;
    }

    public void stopAutoLoad() {
        AdLoaderRegistry.getInstance().removeAndStopAd(placement);
    }
}
