/*
 * Wraps one rewarded-video placement: loading goes through AdLoaderRegistry, and ready ads are
 * taken from AdCacheManager either to read their info or to show them. loadAd loads at once or, in
 * the background under hourly control, posts the same load after a random delay. Both show methods
 * store the cached ad in the field ad, refuse certain ads while no activity has started, show it
 * and then remove it from the cache. Tracking events always use ad type 4. destroy clears the
 * registry entry, cache listeners and the last shown ad, while stopAutoLoad only stops the
 * registry entry.
 */
package ads.manager;

import android.app.Activity;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.lifecycle.ActivityTracker;
import ads.loader.RewardedLoader;

import app.config2.AdConfig2;
import task.DelayedTaskUtil;

import java.util.Random;

import signing.AdEventTracker;

/**
 * 激励视频广告槽位类
 * <p>
 * 每个 placement 对应一个独立实例，负责单个广告位的加载、展示与销毁。
 */
public class AdSlot {

    // 最近一次从缓存中取出用于展示的广告实例
    public RewardedLoader ad;

    // 广告唯一标识
    public String placement;

    // 构造函数
    public AdSlot(String placement) {
        this.placement = placement;
    }

    /**
     * 销毁广告槽的所有资源（清理注册、缓存监听、停止加载）
     */
    public void destroy() {
        // 从全局注册表中移除并销毁 Ad 实例
        AdLoaderRegistry.getInstance().destroyAd(placement);

        // 移除缓存中的监听回调
        AdCacheManager.getInstance().removeListeners(placement);

        // 销毁当前持有的广告（实际 SDK 层销毁）
        if (ad != null && ad.getAd() != null) {
            // The field is set only by the show methods, so this releases the ad last taken for
            // showing, even though it has already left the cache.
            ad.getAd().destroy();
        }

        ad = null;
    }

    /**
     * 获取当前广告在缓存中的有效数量
     */
    public int getCacheState() {
        // Counts ads in the cache, which can differ from isReady, which asks the registry's
        // loader.
        return AdCacheManager.getInstance().countValidAds(placement);
    }

    /**
     * 获取广告标识
     */
    public String getPlacement() {
        return placement;
    }

    /**
     * 广告是否已加载完成
     */
    public boolean isReady() {
        // Stays false until the registry has a loader for this placement, so it is false before
        // the first config callback and after destroy or stopAutoLoad.
        return AdLoaderRegistry.getInstance().isAdLoaded(placement);
    }

    /**
     * 获取缓存中的可用广告信息（同步方法）
     * 若没有可用广告，则返回 null
     *
     * @return 广告信息对象 OptAdInfo
     */
    public OptAdInfo takeAdInfo(String cId) {
        // 打点：激励视频 adType = 4
        AdEventTracker.trackRequest(placement, 4, cId);

        // No removeAd follows here, unlike the show methods, so the ad whose info is returned
        // stays in the cache.
        RewardedLoader cur = AdCacheManager.getInstance().getValidAd(placement);

        // The request event is logged before the lookup, so every call logs exactly one request
        // and one result.
        if (cur == null || cur.getAd() == null) {
            // 打点：获取失败
            AdEventTracker.trackResult(placement, 4, cId, false);
            return null;
        }

        // 打点：获取成功
        AdEventTracker.trackResult(placement, 4, cId, true);
        return cur.getAd().getOptAdInfo();
    }


    /**
     * adType only picks the platform in the cache lookup. Tracking still uses ad type 4 and the
     * fixed cId "default".
     */
    public OptAdInfo takeAdInfoOfType(int adType) {
        // 打点：激励视频 adType = 4
        AdEventTracker.trackRequest(placement, 4, "default");

        RewardedLoader cur = AdCacheManager.getInstance().getValidAdForPlatform(placement, adType);

        if (cur == null || cur.getAd() == null) {
            // 打点：获取失败
            AdEventTracker.trackResult(placement, 4, "default", false);
            return null;
        }

        // 打点：获取成功
        AdEventTracker.trackResult(placement, 4, "default", true);
        return cur.getAd().getOptAdInfo();
    }


    /**
     * 加载广告（异步）
     *
     * @param listener   加载结果回调
     */
    public void loadAd(boolean loadIfExit, OptAdLoadListener listener) {
        // 当前处于后台、且设置了小时后延迟加载，则走延迟拉取逻辑
        if (loadIfExit || !AdConfig2.getInstance().getSettings().isLoadHourlyControl()
                || !ActivityTracker.getInstance().isInBackground()
                || !DelayedTaskUtil.isAvailable()) {
            // 正常立即加载
            AdLoaderRegistry.getInstance().loadAd(placement, loadIfExit, listener);
            return;
        }

        // Reached only when loadIfExit is false, hourly control is on, the app is in the
        // background and DelayedTaskUtil is available. In any other case the load runs at once.
        int minInterval = 2;
        int maxInterval = 20;

        // 延迟 2～20 分钟（含两端）
        int delayMinutes = new Random().nextInt(maxInterval - minInterval + 1) + minInterval;
        // nextInt(19) gives 0 to 18, and adding 2 gives 2 to 20 minutes. For example, 7 becomes 7
        // * 60 * 1000L = 420000 ms, and the long literal makes the last product a long.
        long delayMillis = delayMinutes * 60 * 1000L;

        // The posted task calls the same registry loadAd, so the listener hears nothing until the
        // delay and the config fetch have both passed.
        DelayedTaskUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdLoaderRegistry.getInstance().loadAd(placement, loadIfExit, listener);
            }
        }, delayMillis);

    }

    /**
     * 打点事件（带 adType）
     */
    public void trackEvent(String event) {
        // 激励视频 adType = 4
        AdEventTracker.trackEvent(placement, event, 4);
    }

    /**
     * 展示广告（标准版）
     *
     * @return 广告渲染视图；展示失败（无广告等）时为 null
     */
    public IRenderView showAd(Activity activity, String showSource, OptAdSceneType unLockScene, OptAdShowListener listener) {
        IRenderView result = null;
        // Overwritten on every show attempt, so it becomes null when the cache has no valid ad.
        ad = AdCacheManager.getInstance().getValidAd(placement);

        if (ad != null) {
            // 展示前校验：平台 4、6 的广告不在后台展示
            if (ad.getAdUnit() != null) {
                // The background check uses the cached loader's platform id. When getAdUnit is
                // null, the check is skipped and the ad is shown.
                int platformId = ad.getAdUnit().getPlatformId();
                if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB || platformId == OptAdPlatform.AdPlatFormId.TT_TIK) {
                    if (!ActivityTracker.getInstance().hasStarted()) {
                        if (listener != null) {
                            listener.onAdShowFailed(null,
                                    new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0,
                                            OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                        }
                        // Returns null without removing the ad from the cache, so a later show can
                        // still use it.
                        return result;
                    }
                }
            }

            // 设置标识并展示
            ad.getAd().setRequestTag(placement);
            // The removal after show happens whatever view comes back, so even a null result uses
            // up the cached ad.
            result = ad.show(activity, showSource, unLockScene, listener);

            // 展示后移除缓存
            AdCacheManager.getInstance().removeAd(ad);
        } else {
            // 无广告
            if (listener != null) {
                listener.onAdShowFailed(null,
                        new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                                OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
        return result;
    }

    /**
     * 展示广告（带 adType 参数版本）
     */
    public IRenderView showAdOfType(Activity activity, String showSource, OptAdSceneType unLockScene, int adType, OptAdShowListener listener) {
        IRenderView result = null;
        // Same flow as showAd, except the cache lookup is limited to the platform given by adType.
        ad = AdCacheManager.getInstance().getValidAdForPlatform(placement, adType);

        if (ad != null) {
            if (ad.getAdUnit() != null) {
                // Unlike showAd, this checks the adType argument instead of the loader's platform
                // id, and only when getAdUnit is non-null.
                if ((adType == 4 || adType == 6)) {
                    if (!ActivityTracker.getInstance().hasStarted()) {
                        if (listener != null) {
                            listener.onAdShowFailed(null,
                                    new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getCode(), 0,
                                            OptAdErrorEnum.ERROR_SHOW_ERROR_BACKGROUND_SHOW.getMsg()));
                        }
                        return result;
                    }
                }
            }

            ad.getAd().setRequestTag(placement);
            result = ad.show(activity, showSource, unLockScene, listener);

            AdCacheManager.getInstance().removeAd(ad);
        } else {
            if (listener != null) {
                listener.onAdShowFailed(null,
                        new OptAdError(OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getCode(), 0,
                                OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD.getMsg()));
            }
        }
        return result;
    }


    /**
     * 停止自动加载任务
     * 会同步移除注册表中的任务引用
     */
    public void stopAutoLoad() {
        // Only the registry entry is stopped; cache listeners and the field ad are left as they
        // are, unlike destroy.
        AdLoaderRegistry.getInstance().removeAndStopAd(placement);
    }

}
