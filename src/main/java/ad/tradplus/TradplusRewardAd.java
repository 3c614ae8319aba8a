/*
 * Wraps a TradPlus TPReward rewarded video in the app's RewardedVideoAdBase lifecycle and turns
 * SDK callbacks into the base class's load, show, click, close, reward and revenue reports. loadAd
 * either calls startLoad directly or first runs a ConfigLoadTask on AdExecutor. startLoad builds
 * and wires the TPReward only once, then requests a load on every call. The loaded-ad-id set on
 * the registered TradplusPlatform is shared state. markLoaded adds adId after a load succeeds, and
 * unmarkLoaded removes it on failure, impression, video error, expiry or when the ad is found not
 * ready. onAdLoaded reports a failure instead of success when adId is already in that set.
 */
package ad.tradplus;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import event.AdEventData;
import app.AppContext;
import bid.BidInfo;
import collector.AdType;
import debug.DebugConfig;
import executor.TaskExecutor;
import ads.mediation.TradPlusLoadListener;
import app.config2.PlatformRegistry;
import ads.lifecycle.AdExecutor;

import java.util.HashMap;
import java.util.Map;

public class TradplusRewardAd extends RewardedVideoAdBase<TPReward> {
    /**
     * Used as the prefix of the message sent with show failures.
     */
    public final String tag = TradplusRewardAd.class.getSimpleName();
    /**
     * Set by startLoad and used as the key in the platform's loaded-id set, so every mark and
     * unmark depends on it being assigned first.
     */
    public String adId = "";
    /**
     * Overwritten only when arg carries a String under "arg_ad_request_id"; otherwise the previous
     * value is kept.
     */
    public String adRequestId = "";
    /**
     * Created lazily by startLoad and set to null by destroy, after which the next startLoad
     * builds a new instance with fresh listeners.
     */
    public TPReward rewardAd;
    /**
     * Written by computePrice on each successful load and read at impression time for the AdMob
     * paid-info event.
     */
    public double price = 0.0;

    public TradplusRewardAd(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> arg) {
        if (!TradplusHelper.isLoadedAdId(AppContext.getInstance().getContext(), adId)) {
            // 后台读取预置策略后再开始加载
            AdExecutor.execute(new ConfigLoadTask(this, adId, arg));
        }else {
            // A null config means setDefaultConfig is skipped.
            startLoad(adId, arg, null);
        }
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {
    }

    @Override
    public void onExpired() {
        // Removes adId from the shared set so the next load is not rejected as a duplicate.
        unmarkLoaded();
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Tradplus] [激励] 开始调用show，adId：" + adId);
        }
        // Returns false when no instance exists or the SDK reports it not ready, so the caller
        // knows nothing was shown.
        if (rewardAd != null && rewardAd.isReady()) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Tradplus] [激励] 开始show，adId：" + adId);
            }
            rewardAd.showAd(activity, "");
            return true;
        }
        return false;
    }

    public void startLoad(String adId, Map<String, Object> arg, String config) {
        TradplusPlatform.setMetaPlatformEnable(adId);
        TradplusHelper.disableAutoLoad(adId);

        this.adId = adId;
        if (arg != null) {
            Object requestId = arg.get("arg_ad_request_id");
            if (requestId instanceof String) {
                this.adRequestId = (String) requestId;
            }
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Tradplus] [激励] 开始加载，adId：" + adId);
        }

        Context context = AppContext.getInstance().getContext();
        // Listeners and config are applied only when the instance is first built, so a config
        // passed on later calls is ignored.
        if (rewardAd == null) {
            rewardAd = new TPReward(context, adId);

            if (config != null) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [激励] 设置预置策略，adId：" + adId + ", size：" + config.length());
                }
                rewardAd.setDefaultConfig(config);
            }

            // A freshly built instance that is not ready clears any stale mark left for the same
            // adId.
            if (!rewardAd.isReady()) {
                unmarkLoaded();
            }

            // 启用广告自动加载的回调方法
            rewardAd.setAutoLoadCallback(true);
            // load成功与失败都回调
            rewardAd.setAdListener(new RewardAdListener() {

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    AdPlatform weakPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
                    // The duplicate guard checks the same set that markLoaded fills.
                    if (weakPlatform instanceof TradplusPlatform && ((TradplusPlatform) weakPlatform).hasLoadedAdId(adId)) {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Tradplus] [激励] 已经调用加载，不允许重复加载，adId：" + adId);
                        }
                        // Returns before markLoaded, so neither onAdLoadSuccess nor the async
                        // report runs for a duplicate.
                        reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 22error : ad has loaded adId : " + adId);
                        return;
                    }
                    markLoaded();
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [激励] 加载成功，adId：" + adId + ", networkFirmId：" + tpAdInfo.adNetworkId);
                    }
                    // computePrice also stores the field price and reports revenue; it returns 0.0
                    // if the lookup throws.
                    double price = computePrice(tpAdInfo);
                    final int code = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                    // Success is posted through TaskExecutor, while the network report goes out
                    // separately through reportAsync.
                    TaskExecutor.getInstance().post(() -> onAdLoadSuccess(code));
                    boolean bid = tpAdInfo.isBiddingNetwork;
                    TradplusReporter.reportAsync(adId, code, AdType.TYPE_REWARD, adRequestId, price, bid);
                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    // Unmarking comes before the null check, so a null error still clears the mark
                    // but reports nothing.
                    unmarkLoaded();
                    if (tpAdError != null) {
                        int code = tpAdError.getErrorCode();
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Tradplus] [激励] 加载失败，adId：" + adId +" code：" +code+ " message：" + tpAdError.getErrorMsg());
                        }
                        reportLoadFailure(-1001, code, "failedToReceiveAd");
                    }
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    unmarkLoaded();
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [激励] show成功，adId：" + adId);
                    }
                    int code = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                    // A code above -1 counts as a mapped network; otherwise the overload without a
                    // code is used.
                    if (code > -1) {
                        onAdShown(code);
                    } else {
                        onAdShown();
                    }

                    // Only AdMob impressions send paid info, built with the field price stored by
                    // the latest load.
                    switch (code) {
                        case OptAdPlatform.AdPlatFormId.AD_MOB:
                            AdEventData data = TradplusHelper.buildPaidInfo(tpAdInfo, 4, price);
                            reportAdValue(data);
                            break;
                    }
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [激励] 点击，adId：" + adId);
                    }
                    int code = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                    if (code > -1) {
                        reportClick(code);
                    } else {
                        reportClick();
                    }
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [激励] 关闭，adId：" + adId);
                    }
                    reportClose();
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {
                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    // A video error clears the mark so the id can be loaded again.
                    unmarkLoaded();
                    if (tpAdError != null) {
                        int code = tpAdError.getErrorCode();
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Tradplus] [插页] show失败，adId：" + adId + " code：" +code+ " message：" + tpAdError.getErrorMsg());
                        }
                        reportShowFailure(-4002, code, tag + " | " + tpAdError.getErrorMsg());
                    }
                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                }

                @Override
                public void onAdReward(TPAdInfo tpAdInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [激励] 获奖，adId：" + adId);
                    }
                    // Each onAdReward callback reports one reward.
                    reportReward(1);
                }
            });
            // The label is empty when debug is off.
            rewardAd.setAllAdLoadListener(new TradPlusLoadListener(DebugConfig.enabled ? "激励" : "", adId) {
                @Override
                public void onAdStartLoad(String s) {
                    super.onAdStartLoad(s);
                    // Forwards the SDK's load start to the base class.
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
        } else if (!rewardAd.isReady()) {
            unmarkLoaded();
        }

        // 设置自定义参数
        HashMap<String, Object> customParams = new HashMap<>();
        TradplusHelper.putImmersiveMode(customParams);
        rewardAd.setCustomParams(customParams);
        rewardAd.loadAd();
    }

    @Override
    public void release() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Tradplus] [激励] 清除缓存，adId：" + adId);
        }
        // Clears the SDK cache for adId but keeps rewardAd; destroy releases the instance itself.
        TradPlusSdk.clearCache(adId);
    }

    @Override
    public void destroy() {
        if (rewardAd != null) {
            rewardAd.onDestroy();
            rewardAd = null;
        }
    }

    @Override
    public boolean isExpired() {
        // The query has a side effect: a not-ready or missing ad clears the mark and counts as
        // expired.
        if (rewardAd != null) {
            boolean isReady = rewardAd.isReady();
            if (!(isReady)) {
                unmarkLoaded();
            }
            return !isReady;
        } else {
            unmarkLoaded();
            return true;
        }
    }

    /**
     * Does nothing if the registry returns no TradplusPlatform.
     */
    private void markLoaded() {
        AdPlatform weakPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (weakPlatform instanceof TradplusPlatform) {
            ((TradplusPlatform) weakPlatform).addLoadedAdId(adId);
        }
    }

    private void unmarkLoaded() {
        AdPlatform weakPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (weakPlatform instanceof TradplusPlatform) {
            ((TradplusPlatform) weakPlatform).removeLoadedAdId(adId);
        }
    }

    /**
     * With a null tpAdInfo this returns 0.0 without touching the field or reporting. If searchEcpm
     * returns 1.5, the field becomes 1.5, revenue 1.5 is reported and 1.5 is returned.
     */
    private double computePrice(TPAdInfo tpAdInfo) {
        double ecpm = 0.0;
        try {
            if (tpAdInfo != null) {
                ecpm = TradplusHelper.searchEcpm(tpAdInfo.tpAdUnitId);
                price = ecpm;
                reportRevenue(ecpm);
            }
        } catch (Throwable throwable) {
            // A throw from searchEcpm leaves ecpm at 0.0 and the field unchanged; a throw from
            // reportRevenue still returns the found ecpm.
            throwable.printStackTrace();
        }
        return ecpm;
    }
}
