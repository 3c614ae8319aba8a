package di;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.Random;

import ad.loader.AdLoader2;
import ads.lifecycle.ActivityTracker;
import ads.loader.RewardedInterstitialLoader;
import ads.manager.AdLoaderRegistry;
import app.AppContext;
import app.ads.loader.BannerAdLoader2;
import app.ads.loader.FeedAdLoader;
import app.ads.loader.SplashAdLoader2;
import app.config2.AdConfig2;
import app.config2.RemoteConfigManager;
import signing.AdEventTracker;
import task.DelayedTaskUtil;

/**
 * The rewarded interstitial (ad type 6) of one placement, as the rewarded AdSlot does it: loads
 * through the placement's strategy loader, tells and shows the best ad of Platform6CacheManager.
 */
public class OptRewardInterstitialMgr {

    /**
     * The strategy loaders of the rewarded interstitial placements: the rewarded registry's work,
     * with this format's loaders (MIX BannerAdLoader2, WATERFALL FeedAdLoader, MIX_LITE
     * SplashAdLoader2).
     */
    public static volatile AdLoaderRegistry registry;

    // the ad last taken from the cache to be shown
    public RewardedInterstitialLoader ad;
    public final String placement;

    public OptRewardInterstitialMgr(String placement) {
        this.placement = placement;
    }

    public static AdLoaderRegistry getRegistry() {
        if (registry == null) {
            synchronized (OptRewardInterstitialMgr.class) {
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
                                return new FeedAdLoader(placement);
                            } else if (rule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                                return new SplashAdLoader2(placement);
                            }
                            return new BannerAdLoader2(placement);
                        }
                    };
                }
            }
        }
        return registry;
    }

    public void destroy() {
        getRegistry().destroyAd(placement);
        Platform6CacheManager.getInstance().removeListeners(placement);
        if (ad != null && ad.getAd() != null) {
            ad.getAd().destroy();
        }
        ad = null;
    }

    public int getAvailableCacheNum() {
        return Platform6CacheManager.getInstance().countValidAds(placement);
    }

    public String getPlacementId() {
        return placement;
    }

    public boolean canLoad() {
        return getRegistry().isAdLoaded(placement);
    }

    public OptAdInfo isReady(String sceneId) {
        AdEventTracker.trackRequest(placement, 6, sceneId);
        RewardedInterstitialLoader cur = Platform6CacheManager.getInstance().getValidAd(placement);
        AdEventTracker.trackResult(placement, 6, sceneId, cur != null && cur.getAd() != null);
        return cur == null || cur.getAd() == null ? null : cur.getAd().getOptAdInfo();
    }

    public OptAdInfo isReadyPlatform(int platformId) {
        AdEventTracker.trackRequest(placement, 6, "default");
        RewardedInterstitialLoader cur = Platform6CacheManager.getInstance().getValidAdForPlatform(placement, platformId);
        AdEventTracker.trackResult(placement, 6, "default", cur != null && cur.getAd() != null);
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
        AdEventTracker.trackEvent(placement, sceneId, 6);
    }

    public void show(Activity activity, String sceneId, OptAdSceneType sceneType, OptAdShowListener showListener) {
        ad = Platform6CacheManager.getInstance().getValidAd(placement);
        showTaken(activity, sceneId, sceneType, ad == null ? -1 : ad.getAdUnit().getPlatformId(), showListener);
    }

    public void showPlatform(Activity activity, String sceneId, OptAdSceneType sceneType, int platformId, OptAdShowListener showListener) {
        ad = Platform6CacheManager.getInstance().getValidAdForPlatform(placement, platformId);
        showTaken(activity, sceneId, sceneType, platformId, showListener);
    }

    /**
     * Shows the taken ad and drops it from the cache (its loader refills); AdMob's (4) and platform
     * 6's ads are not shown before an activity has started.
     */
    private void showTaken(Activity activity, String sceneId, OptAdSceneType sceneType, int platformId, OptAdShowListener showListener) {
        OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
        if (ad != null) {
            if ((platformId != OptAdPlatform.AdPlatFormId.AD_MOB && platformId != OptAdPlatform.AdPlatFormId.TT_TIK) || ActivityTracker.getInstance().hasStarted()) {
                ad.getAd().setRequestTag(placement);
                ad.show(activity, sceneId, sceneType, showListener);
                Platform6CacheManager.getInstance().removeAd(ad);
                return;
            }
            error = OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW;
        }
        if (showListener != null) {
            showListener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
        }
    }

    public void stopAutoLoad() {
        getRegistry().removeAndStopAd(placement);
    }
}
