/*
 * Wraps a TradPlus TPSplash for open ads on a RewardAdBase. Loading either queues a
 * SplashConfigTask on AdExecutor or calls loadAdInternal, which builds the TPSplash and its
 * listeners on the first call and starts a load on every call. The ad id stays in the
 * TradplusPlatform loaded-id set from load success until impression, load failure, show failure,
 * expiry or a not-ready check. A success for an id already in that set is reported as failure
 * -2009. show places the ad in a container named by the activity intent or laid over the
 * activity's content, and onAdClosed hides that container. Each accepted success posts
 * onAdLoadSuccess to TaskExecutor and sends id, network and eCPM to TradplusReporter.
 */
package ad.tradplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import ads.lifecycle.AdExecutor;
import app.AppContext;
import bid.BidInfo;
import collector.AdType;
import executor.TaskExecutor;
import event.AdEventData;
import app.config2.PlatformRegistry;
import debug.DebugConfig;
import ads.mediation.TradPlusLoadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * tradplus 开屏广告
 */
public class SplashAd2 extends RewardAdBase<TPSplash> {
    /**
     * Created on the first loadAdInternal call and reused by later calls until destroy nulls it.
     */
    public TPSplash splashAd;
    /**
     * Set by showAd: the activity's view when showAd gets a container id name, else a new one over
     * the activity's content. It is hidden again when the ad closes.
     */
    public ViewGroup container;
    /**
     * Id from the latest loadAdInternal call; it keys the loaded-id set and clearCache.
     */
    public String adId = "";
    /** 广告请求 ID */
    public String requestId = "";
    /** 最近一次 price */
    public double price = 0;

    public SplashAd2(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(int platformId, String adId, Map<String, Object> map) {
        // Ids not yet loaded go through a SplashConfigTask on AdExecutor; otherwise loading starts
        // at once with no default config. platformId is not used here.
        if (!TradplusHelper.isLoadedAdId(AppContext.getInstance().getContext(), adId)) {
            AdExecutor.execute(new SplashConfigTask(this, adId, map));
        } else {
            this.loadAdInternal(adId, map, null);
        }
    }

    @Override
    public void loadAdWithBid(int platformId, String payload, BidInfo info) {

    }

    @Override
    public void onExpired() {
        // Freeing the id lets a later load success for it pass the duplicate check in onAdLoaded.
        this.removeLoadedAd();
    }

    private void addLoadedAd() {
        // Only a TradplusPlatform keeps the loaded-id set; with any other registry result this
        // method and removeLoadedAd do nothing.
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (adPlatform instanceof TradplusPlatform) {
            ((TradplusPlatform) adPlatform).addLoadedAdId(adId);
        }
    }

    private void removeLoadedAd() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (adPlatform instanceof TradplusPlatform) {
            ((TradplusPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public boolean isExpired() {
        // A missing or not-ready ad counts as expired, and its id leaves the loaded set so a fresh
        // load is not rejected.
        if (null != splashAd) {
            boolean isReady = splashAd.isReady();
            boolean ret = !isReady;
            if (!isReady) {
                removeLoadedAd();
            }
            return ret;
        }
        removeLoadedAd();
        return true;
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // The SDK context is refreshed with this activity before the readiness check, so the
        // refresh happens even when show returns false.
        GlobalTradPlus.getInstance().refreshContext(activity);
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 开始调用show，adId：" + adId);

        // With no ad, or an ad that is not ready, nothing is shown, no container is made and false
        // is returned.
        if (splashAd == null || !splashAd.isReady()) {
            return false;
        }
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 开始show，adId：" + adId);

        // A missing intent is replaced by an empty one. That gives no container extra, and a new
        // container is laid over the activity's content.
        Intent intent = activity.getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        // The extra holds a view id name, not a numeric id; a null or empty value selects a new
        // full-screen FrameLayout.
        String containerViewId = intent.getStringExtra("mintegral_intent_key_splash_ad_container");
        if (TextUtils.isEmpty(containerViewId)) {
            container = new FrameLayout(activity);
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            splashAd.showAd(container);
        } else {
            // 使用外部容器
            int containerId = activity.getResources().getIdentifier(containerViewId, "id", activity.getPackageName());
            // getIdentifier returns 0 for an unknown name. That case, or no such view in this
            // activity, returns false without showing the ad.
            if (containerId <= 0) return false;
            container = activity.findViewById(containerId);
            if (container == null) return false;
            // Made visible because onAdClosed sets the container to GONE, and a reused layout
            // container would otherwise stay hidden.
            container.setVisibility(View.VISIBLE);
            splashAd.showAd(container);
        }
        return true;
    }

    @Override
    public void release() {
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 清除缓存，adId：" + adId);
        // Clears only the SDK cache for adId; the TPSplash itself is released in destroy.
        TradPlusSdk.clearCache(adId);
    }

    public void loadAdInternal(String adId, Map<String, Object> map, String defaultConfig) {
        TradplusPlatform.setMetaPlatformEnable(adId);
        TradplusHelper.disableAutoLoad(adId);
        // adId and requestId are updated on every call, but the TPSplash keeps the ad id it was
        // built with on the first call.
        this.adId = adId;
        if (map != null) {
            Object obj = map.get("arg_ad_request_id");
            if (obj instanceof String) requestId = (String) obj;
        }
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 开始加载，adId：" + adId);

        Context context = AppContext.getInstance().getContext();
        // The TPSplash, its default config and both listeners are set up only on the first call; a
        // defaultConfig passed on later calls is not applied.
        if (splashAd == null) {
            splashAd = new TPSplash(context, adId);
            if (defaultConfig != null) {
                if (DebugConfig.enabled)
                    AdLog.d("third", "[Tradplus] [开屏] 设置预置策略，adId：" + adId + ", size：" + defaultConfig.length());

                splashAd.setDefaultConfig(defaultConfig);
            }
            // A new ad that is not ready must not leave a stale id in the set, or its first
            // onAdLoaded would be rejected as a duplicate.
            if (!splashAd.isReady()) {
                removeLoadedAd();
            }
            splashAd.setAutoLoadCallback(true);

            splashAd.setAdListener(new SplashAdListener() {
                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 点击，adId：" + adId);

                    // A mapped id is reported with the click; anything at or below -1 falls back
                    // to the plain click report.
                    int platformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                    if (platformId > -1) {
                        reportClick(platformId);
                    } else {
                        reportClick();
                    }
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 关闭，adId：" + adId);

                    // The container is hidden on close whether it was created in show or taken
                    // from the activity layout.
                    hideContainer(SplashAd2.this);
                    reportClose();
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    // An impression frees the id, so the same placement can load again.
                    releaseLoadedAd(SplashAd2.this);
                    if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] show成功，adId：" + adId);

                    int platformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                    if (platformId > -1) {
                        onAdShown(platformId);
                    } else {
                        onAdShown();
                    }

                    // Only AdMob impressions send paid info, built from tpAdInfo, the constant 5
                    // and the price stored by the last computePrice.
                    if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        AdEventData builder = TradplusHelper.buildPaidInfo(
                                tpAdInfo, 5, getPrice(SplashAd2.this)
                        );
                        reportAdValue(builder);
                    }

                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    // A failed load frees the id first; a null error frees it without any failure
                    // report.
                    releaseLoadedAd(SplashAd2.this);
                    if (tpAdError != null) {
                        int code = tpAdError.getErrorCode();
                        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 加载失败，adId：" + adId + " code：" + code + " message：" + tpAdError.getErrorMsg());

                        reportLoadFailure(-1001, code, tpAdError.getErrorMsg());
                    }
                }

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    // 判断广告是否已存在
                    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
                    // Duplicate guard: a success for an id still in the set is reported as load
                    // failure -2009, and no part of the success path runs.
                    if (platform instanceof TradplusPlatform && ((TradplusPlatform) platform).hasLoadedAdId(adId)) {
                        if (DebugConfig.enabled)
                            AdLog.d("third", "[Tradplus] [开屏] 已经调用加载，不允许重复加载，adId：" + adId);

                        reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 22error : ad has loaded adId : " + adId);
                        return;
                    } else {
                        addLoadedAd();
                    }

                    if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [开屏] 加载成功，adId：" + adId + ", networkFirmId：" + tpAdInfo.adNetworkId);

                    // Runs before the success post, so price is set by the time an AdMob
                    // impression reads it through getPrice.
                    double currPrice = computePrice(tpAdInfo);

                    int platformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);

                    /*
                      通过 TaskExecutor 回调 onAdLoadSuccess
                     */
                    TaskExecutor.getInstance().post(() -> onAdLoadSuccess(platformId));

                    // 上报
                    boolean isBidding = tpAdInfo.isBiddingNetwork;
                    // adId is the source object for collection, reported as an open-ad event with
                    // the mapped network as az_network.
                    TradplusReporter.reportAsync(adId, platformId, AdType.TYPE_OPEN, requestId, currPrice, isBidding);
                }

                @Override
                public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    releaseLoadedAd(SplashAd2.this);
                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Tradplus] [开屏] show失败，adId：" + adId + " code：" + tpAdError.getErrorCode() + " message：" + tpAdError.getErrorMsg());

                    // Show failures use code -4002, with the SDK's error code and message as
                    // detail.
                    reportShowFailure(-4002, tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                }
            });

            // The label passed to TradPlusLoadListener is set only when debug is on; otherwise it
            // is empty.
            splashAd.setAllAdLoadListener(new TradPlusLoadListener(DebugConfig.enabled ? "开屏" : "", adId) {
                @Override
                public void onAdStartLoad(String s) {
                    super.onAdStartLoad(s);
                    // onAdLoadStart is signalled when loading starts, before any result arrives.
                    onAdLoadStart();

                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    super.onBiddingEnd(tpAdInfo, tpAdError);

                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {
                    super.onBiddingStart(tpAdInfo);

                }
            });
        } else {
            // On reuse only the readiness check runs, freeing the id if the held ad is no longer
            // ready.
            if (!splashAd.isReady()) {
                removeLoadedAd();
            }
        }

        // Custom params are rebuilt on every call, filled by putImmersiveMode, and set before
        // loadAd.
        HashMap<String, Object> customParams = new HashMap<>();
        TradplusHelper.putImmersiveMode(customParams);
        splashAd.setCustomParams(customParams);

        // loadAd gets null here; the ad id was already given to the TPSplash constructor.
        splashAd.loadAd(null);
    }

    /**
     * These static helpers forward to the given instance, letting the anonymous listeners and
     * other code reach its private members and fields.
     */
    public static void releaseLoadedAd(SplashAd2 splashAd) {
        splashAd.removeLoadedAd();
    }

    public static double getPrice(SplashAd2 splashAd) {
        return splashAd.price;
    }

    public static void hideContainer(SplashAd2 splashAd) {
        splashAd.setContainerHidden();
    }

    public static void markLoaded(SplashAd2 splashAd) {
        splashAd.addLoadedAd();
    }

    /**
     * Looks up eCPM by the ad unit id, stores it in price and reports it as revenue. Null info
     * returns 0 and keeps the old price. If searchEcpm throws, the result is 0; if only
     * reportRevenue throws, the looked-up value is still returned.
     */
    public final double computePrice(TPAdInfo tpAdInfo) {
        double ecpm = 0;
        try {
            if (tpAdInfo != null) {
                ecpm = TradplusHelper.searchEcpm(tpAdInfo.tpAdUnitId);
                price = ecpm;
                reportRevenue(ecpm);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ecpm;
    }

    public static double computePrice(SplashAd2 splashAd, TPAdInfo tpAdInfo) {
        return splashAd.computePrice(tpAdInfo);
    }

    public static String getRequestId(SplashAd2 splashAd) {
        return splashAd.requestId;
    }

    /**
     * Hidden with GONE rather than removed, so a later show can make an external container visible
     * again.
     */
    private void setContainerHidden() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroy() {
        // After splashAd is nulled, show returns false and the next loadAdInternal builds a new
        // TPSplash with fresh listeners.
        if (null != splashAd) {
            splashAd.onDestroy();
            splashAd = null;
        }
    }

}
