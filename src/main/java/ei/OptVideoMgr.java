package ei;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.Random;

import ad.loader.AdLoader2;
import ads.lifecycle.ActivityTracker;
import ads.loader.VideoLoader;
import ads.manager.AdLoaderRegistry;
import app.AppContext;
import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;
import platform10.Platform10CacheManager;
import signing.AdEventTracker;
import task.DelayedTaskUtil;

/**
 * The in-view video (ad type 10) of one placement, as the rewarded AdSlot does it: loads through
 * the placement's strategy loader, tells and shows the best ad of Platform10CacheManager in the
 * caller's ViewGroup.
 */
public class OptVideoMgr {

    /**
     * The strategy loaders of the video placements: the rewarded registry's work, with this
     * format's loaders (MixVideoLoader, WaterfallVideoLoader, MixLiteVideoLoader).
     */
    public static volatile AdLoaderRegistry registry;

    // the ad last taken from the cache to be shown
    public VideoLoader ad;
    public final String placement;

    public OptVideoMgr(String placement) {
        this.placement = placement;
    }

    public static AdLoaderRegistry getRegistry() {
        if (registry == null) {
            synchronized (OptVideoMgr.class) {
                if (registry == null) {
                    registry = new AdLoaderRegistry() {
                        @Override
                        public AdLoader2 createAd(String placement) {
                            final Context appContext = AppContext.getInstance().getContext();
                            AdPlacementData.AdPlacementRule rule = RemoteConfigManager.getInstance().getPlacementRule(appContext, placement);
                            if (rule == null || rule.getSetting() == null) {
                                return null;
                            }
                            if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                                return new WaterfallVideoLoader(placement);
                            } else if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                                return new MixLiteVideoLoader(placement);
                            }
                            return new MixVideoLoader(placement);
                        }
                    };
                }
            }
        }
        return registry;
    }

    public void destroy() {
        getRegistry().destroyAd(placement);
        Platform10CacheManager.getInstance().removeListeners(placement);
        if (ad != null && ad.getAd() != null) {
            ad.getAd().destroy();
        }
        ad = null;
    }

    public int getAvailableCacheNum() {
        return Platform10CacheManager.getInstance().countValidAds(placement);
    }

    public String getPlacementId() {
        return placement;
    }

    public boolean canLoad() {
        return getRegistry().isAdLoaded(placement);
    }

    public OptAdInfo isReady(String sceneId) {
        AdEventTracker.trackRequest(placement, 10, sceneId);
        VideoLoader cur = Platform10CacheManager.getInstance().getValidAd(placement);
        AdEventTracker.trackResult(placement, 10, sceneId, cur != null && cur.getAd() != null);
        return cur == null || cur.getAd() == null ? null : cur.getAd().getOptAdInfo();
    }

    /**
     * In the background with hourly control on, a load that may use the cache waits 2 to 20
     * minutes.
     */
    public void loadAd(boolean canFirstLoad, OptAdLoadListener listener) {
        if (canFirstLoad || !AdConfig2.getInstance().getSettings().isLoadHourlyControl()
                || !ActivityTracker.getInstance().isInBackground()
                || !DelayedTaskUtil.isAvailable()) {
            getRegistry().loadAd(placement, canFirstLoad, listener);
            return;
        }
        long delayMillis = (new Random().nextInt(19) + 2) * 60 * 1000L;
        DelayedTaskUtil.postDelayed(() -> getRegistry().loadAd(placement, canFirstLoad, listener), delayMillis);
    }

    public void shouldShow(String sceneId) {
        AdEventTracker.trackEvent(placement, sceneId, 10);
    }

    /**
     * Shows the best ad in rootView and drops it from the cache (its loader refills); AdMob's (4)
     * and platform 6's ads are not shown before an activity has started.
     */
    public IRenderView show(ViewGroup rootView, String sceneId, OptAdSceneType sceneType, OptAdShowListener showListener) {
        ad = Platform10CacheManager.getInstance().getValidAd(placement);
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
        if (ad != null) {
            int platformId = ad.getAdUnit().getPlatformId();
            if ((platformId != OptAdPlatform.AdPlatFormId.AD_MOB && platformId != OptAdPlatform.AdPlatFormId.TT_TIK) || ActivityTracker.getInstance().hasStarted()) {
                ad.getAd().setRequestTag(placement);
                IRenderView result = ad.show(rootView, sceneId, sceneType, showListener);
                Platform10CacheManager.getInstance().removeAd(ad);
                return result;
            }
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
        }
        if (showListener != null) {
            showListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
        return null;
    }

    public void stopAutoLoad() {
        getRegistry().removeAndStopAd(placement);
    }
}
