/*
 * Wraps one placement id, sending loads through PlacementManager and shows through LoaderManager's
 * cache of ready BannerNativeLoader objects. showAd takes a valid loader out of that cache and
 * keeps it in adLoader, so destroy2 can later destroy the shown ad. load may defer itself by
 * minutes while the app is in the background. Queries and events are tracked with AdEventTracker
 * under type code 7.
 */
package app.placement;

import android.view.ViewGroup;

import com.jalvator.ads.optAdApi.bean.OptAdError;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdLoadListener;
import com.jalvator.ads.optAdApi.listener.OptAdRenderShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.lifecycle.ActivityTracker;
import ads.loader.BannerNativeLoader;

import app.config2.AdConfig2;

import core.DefaultConfig;

import java.util.Random;

import task.DelayedTaskUtil;

import signing.AdEventTracker;

/**
 * AdPlacement类负责管理广告位 - 封装了广告加载器的状态以及逻辑处理。
 */
public class AdPlacement {
    public String placementId;
    /**
     * Holds the loader whose ad was last shown. showAd sets it, to null when no ad was available,
     * and destroy2 clears it.
     */
    public BannerNativeLoader adLoader;

    public AdPlacement(String placementId) {
        this.placementId = placementId;
    }


    /**
     * 销毁广告资源。
     */
    public void destroy2() {
        // Order: the placement's loader is removed and destroyed, its render listeners are
        // dropped, and then the shown ad itself is destroyed.
        PlacementManager.getInstance().removeLoader(placementId);
        LoaderManager.getInstance().removeListeners(placementId);
        if (adLoader != null && adLoader.getAd() != null) {
            adLoader.getAd().destroy();
        }
        adLoader = null;
    }

    /**
     * 获取广告加载状态。
     *
     * @return 广告加载状态码
     */
    public int getLoadState() {
        // Returns the number of valid cached ads for this placement, so 0 means nothing is ready
        // to show.
        return LoaderManager.getInstance().countValidAds(placementId);
    }

    /**
     * 获取广告位ID。
     *
     * @return 广告位ID
     */
    public String getPlacementId() {
        return placementId;
    }

    /**
     * 判断广告是否准备好。
     *
     * @return 是否准备好
     */
    public boolean isReady() {
        return PlacementManager.getInstance().isLoadComplete(placementId);
    }

    /**
     * 获取广告信息。
     *
     * @param observer 广告观察者
     * @return 广告信息
     */
    public OptAdInfo getAdInfo(String observer) {
        // Request and result are tracked as a pair; the result is true only when a valid loader
        // with an ad was found.
        AdEventTracker.trackRequest(placementId, 7, observer);
        BannerNativeLoader loader = LoaderManager.getInstance().getValidAd(placementId);
        if (loader != null && loader.getAd() != null) {
            AdEventTracker.trackResult(placementId, 7, observer, true);
            return loader.getAd().getOptAdInfo();
        }
        AdEventTracker.trackResult(placementId, 7, observer, false);
        return null;
    }

    /**
     * 加载广告
     *
     * @param policy    是否使用策略加载
     * @param listener  加载监听器
     */
    public void load(boolean policy, OptAdLoadListener listener) {
        // Deferral applies only to non-policy loads with hourly load control on, the app in the
        // background and the delay helper available. nextInt(19)+2 gives 2 to 20 minutes; for
        // example, a draw of 5 becomes 7 × 60 × 1000 = 420000 ms.
        if (!policy && AdConfig2.getInstance().getSettings().isLoadHourlyControl() && ActivityTracker.getInstance().isInBackground() && DelayedTaskUtil.isAvailable()) {
            DelayedTaskUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PlacementManager.getInstance().loadAd(getPlacementId(), policy, listener);
                }
            }, (new Random().nextInt(19) + 2) * 60 * 1000);
        } else {
            PlacementManager.getInstance().loadAd(placementId, policy, listener);
        }
    }

    /**
     * 报告广告事件
     *
     * @param eventName 事件名称
     */
    public void reportEvent(String eventName) {
        AdEventTracker.trackEvent(placementId, eventName, 7);
    }

    /**
     * 显示广告
     *
     * @param adContainer  广告容器视图
     * @param observer     广告观察者
     * @param presetType   预设类型
     * @param width        宽度
     * @param height       高度
     * @param listener     显示监听器
     * @return             渲染视图接口
     */
    public IRenderView showAd(ViewGroup adContainer, String observer, OptAdSceneType presetType, int width, int height, OptAdRenderShowListener listener) {
        adLoader = LoaderManager.getInstance().getValidAd(placementId);
        IRenderView retAdLoader = null;
        if (adLoader != null) {
            // The ad is tagged with the placement id before it is shown. Afterwards the loader is
            // taken out of LoaderManager's cache, while adLoader keeps it for destroy2.
            adLoader.getAd().setRequestTag(placementId);
            retAdLoader = adLoader.show(adContainer, width, height, observer, presetType, listener);
            LoaderManager.getInstance().removeAd(adLoader);
        } else {
            // With no ad, a listener gets an immediate no-ad failure and is then registered in
            // LoaderManager for this placement. Without a listener, the call just returns null.
            if (listener != null) {
                OptAdErrorEnum error = OptAdErrorEnum.ERROR_SHOW_ERROR_NO_AD;
                listener.onAdShowFailed(null, new OptAdError(error.getCode(), 0, error.getMsg()));
                LoaderManager.getInstance().addRenderListener(placementId, listener);
            }
        }

        return retAdLoader;
    }

    /**
     * 显示广告
     *
     * @param adContainer  广告容器视图
     * @param observer     广告观察者
     * @param presetType   预设类型
     * @param height       高度
     * @param listener     显示监听器
     * @return             渲染视图接口
     */
    public IRenderView showAd(ViewGroup adContainer, String observer, OptAdSceneType presetType, int height, OptAdRenderShowListener listener) {
        // Fills in DefaultConfig.defaultWidth as the width.
        return showAd(adContainer, observer, presetType, DefaultConfig.defaultWidth, height, listener);
    }

    /**
     * 停止自动加载
     */
    public void stopAutoLoad() {
        PlacementManager.getInstance().stopAutoLoad(placementId);
    }
}
