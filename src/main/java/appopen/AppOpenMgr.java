package appopen;

import android.app.Activity;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import java.util.Random;

import ads.lifecycle.ActivityTracker;
import ads.loader.AppOpenLoader;
import app.config2.AdConfig2;
import platform5.Platform5CacheManager;
import signing.AdEventTracker;
import splash.SplashAdRegistry;
import task.DelayedTaskUtil;

/**
 * One app-open placement (ad type 5): its load through the app-open registry, and its ads
 * taken from Platform5CacheManager.
 */
public class AppOpenMgr {

    /**
     * The ad last taken for a show; destroy destroys it.
     */
    public AppOpenLoader ad;
    public String placement;

    public AppOpenMgr(String placement) {
        this.placement = placement;
    }

    public void destroy() {
        SplashAdRegistry.getInstance().destroyAd(placement);
        Platform5CacheManager.getInstance().removeListeners(placement);
        if (ad != null && ad.getAd() != null) {
            ad.getAd().destroy();
        }
        ad = null;
    }

    public int getAvailableCacheNum() {
        return Platform5CacheManager.getInstance().countValidAds(placement);
    }

    public String getPlacementId() {
        return placement;
    }

    public boolean isAvailable() {
        return SplashAdRegistry.getInstance().isAdLoaded(placement);
    }

    public OptAdInfo getAdInfo(String cId) {
        return adInfo(Platform5CacheManager.getInstance().getValidAd(placement), cId);
    }

    public OptAdInfo getAdInfoAt(int adID) {
        return adInfo(Platform5CacheManager.getInstance().getValidAdForPlatform(placement, adID), "default");
    }

    /**
     * Tracks the request and whether an ad was there.
     */
    private OptAdInfo adInfo(AppOpenLoader cur, String cId) {
        AdEventTracker.trackRequest(placement, 5, cId);
        boolean found = cur != null && cur.getAd() != null;
        AdEventTracker.trackResult(placement, 5, cId, found);
        return found ? cur.getAd().getOptAdInfo() : null;
    }

    /**
     * A load that is not an auto-load, asked in the background under hourly control, waits 2 to
     * 20 minutes.
     */
    public void load(boolean canCache, OptAdLoadListener listener) {
        if (canCache || !AdConfig2.getInstance().getSettings().isLoadHourlyControl()
                || !ActivityTracker.getInstance().isInBackground() || !DelayedTaskUtil.isAvailable()) {
            SplashAdRegistry.getInstance().loadAd(placement, canCache, listener);
            return;
        }
        long delayMillis = (new Random().nextInt(19) + 2) * 60 * 1000L;
        DelayedTaskUtil.postDelayed(() -> SplashAdRegistry.getInstance().loadAd(placement, canCache, listener), delayMillis);
    }

    public void reportEvent(String event) {
        AdEventTracker.trackEvent(placement, event, 5);
    }

    public IRenderView show(Activity activity, String sceneName, OptAdSceneType sceneType, OptAdShowListener listener) {
        return show(Platform5CacheManager.getInstance().getValidAd(placement), activity, sceneName, sceneType, listener);
    }

    public void showAtOfType(Activity activity, String sceneName, OptAdSceneType sceneType, int adID, OptAdShowListener listener) {
        show(Platform5CacheManager.getInstance().getValidAdForPlatform(placement, adID), activity, sceneName, sceneType, listener);
    }

    /**
     * Shows the taken ad and removes it from the cache, which makes the loader refill. Without an
     * ad, or for platforms 4 and 6 before any activity has started, the listener hears why.
     */
    private IRenderView show(AppOpenLoader taken, Activity activity, String sceneName, OptAdSceneType sceneType, OptAdShowListener listener) {
        ad = taken;
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
        if (ad != null) {
            int platformId = ad.getAdUnit() != null ? ad.getAdUnit().getPlatformId() : -1;
            if ((platformId != OptAdPlatform.AdPlatFormId.AD_MOB && platformId != OptAdPlatform.AdPlatFormId.TT_TIK) || ActivityTracker.getInstance().hasStarted()) {
                ad.getAd().setRequestTag(placement);
                IRenderView result = ad.show(activity, sceneName, sceneType, listener);
                Platform5CacheManager.getInstance().removeAd(ad);
                return result;
            }
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
        }
        if (listener != null) {
            listener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
        return null;
    }

    public void stopAutoLoad() {
        SplashAdRegistry.getInstance().removeAndStopAd(placement);
    }
}
