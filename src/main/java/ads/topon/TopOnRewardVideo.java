/*
 * Adapts a TopOn rewarded video ad to the app's rewarded-ad base class. loadAd creates one
 * ATRewardVideoAd the first time it runs, attaches a bidding-status listener and an ad listener to
 * it, and then starts a load; later calls reuse that object and its listeners. The listener
 * callbacks turn SDK events into the base class's reports: bid filled, failed and ended, load
 * success and failure, shown, click, reward and close. A set of loaded ad ids kept by the TOPON
 * platform in PlatformRegistry is shared state: the id is added on a successful load and removed
 * on show, on destroy and whenever the SDK has no ready ad, and a load whose id is already in the
 * set is reported as failed. For AdMob sources, a price is computed 30 ms after the bid fills and
 * kept in ecpm, which the loaded callback uses as a fallback.
 */
package ads.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.AdExecutor;

import app.AppContext;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import app.config2.PlatformRegistry;

import debug.DebugConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TopOnRewardVideo extends RewardedVideoAdBase<ATRewardVideoAd> {

    public final String tag = TopOnRewardVideo.class.getSimpleName();

    /**
     * Set by every loadAd call; it is the key used for the shared loaded-id set and for clearing
     * the SDK cache.
     */
    public String adId = "";
    /**
     * Stays -1 until a loaded callback maps the top source's network firm id. The callbacks use
     * the platform-specific report overloads only when this value is above -1.
     */
    public int networkLevel = -1;
    /**
     * Written by the delayed AdMob pricing task and read as the second fallback price when the ad
     * loads.
     */
    public double ecpm = 0;
    /**
     * Replaced only when configs carries a String under "arg_ad_request_id"; otherwise it keeps
     * its previous value across loads.
     */
    public String requestId = "";

    /**
     * Holds the pending AdMob pricing task so the loaded callback can cancel it once it has priced
     * the ad itself.
     */
    public RunnableScheduledFuture<?> task;

    /**
     * Created lazily by loadAd and set to null by release. The callbacks check it for null because
     * they can run after release.
     */
    public ATRewardVideoAd mRewardVideoAd;

    public TopOnRewardVideo(AdEventListener l) {
        super(l);
    }

    /**
     * Does nothing when the registry's TOPON entry is not a ToponPlatform; the same holds for
     * removeLoadedAdId6.
     */
    private void addLoadedAdId6() {
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (platform instanceof ToponPlatform) {
            ((ToponPlatform) platform).addLoadedAdId(adId);
        }
    }

    private void removeLoadedAdId6() {
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (platform instanceof ToponPlatform) {
            ((ToponPlatform) platform).removeLoadedAdId(adId);
        }
    }

    // For AdMob sources the given price is kept, otherwise the ecpm reported by TopOn is used
    private double parseEcpm(ATAdInfo info, double price) {
        // Returns 0 for a missing info without reporting any revenue.
        if (info == null) {
            return 0;
        }
        // For AdMob, the price worked out in the loaded callback is reported and returned
        // unchanged; for example, 3.5 comes back as 3.5. For other networks the SDK ecpm replaces
        // it, so an info ecpm of 1.2 returns 1.2 whatever price was passed in.
        if (EcpmCalculator.isAdmobNetwork(info.getNetworkFirmId())) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [激励] 计算ecpm2：" + price);
            }
            reportRevenue(price);
        } else {
            price = info.getEcpm();
            reportRevenue(info.getEcpm());
        }
        return price;
    }


    @Override
    public void loadAd(String adId, Map<String, Object> configs) {
        ToponPlatform.setMetaPlatformEnable(false, adId);
        this.adId = adId;
        // A null configs map leaves requestId unchanged.
        if(configs != null){
            Object adRequestId = configs.get("arg_ad_request_id");
            if(adRequestId instanceof String){
                requestId  = (String) adRequestId;
            }
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [激励]" + " 开始加载，adId：" + adId);
        }

        final Context context = AppContext.getInstance().getContext();
        // Listeners are attached only when the object is created, so a repeat load reuses both the
        // ad object and its callbacks.
        if (mRewardVideoAd == null) {
            mRewardVideoAd = new ATRewardVideoAd(context, this.adId);
            // Clears any stale entry for this id from the shared set, so the already-loaded check
            // in onRewardedVideoAdLoaded does not reject this load.
            if (!mRewardVideoAd.isAdReady()) {
                removeLoadedAdId6();
            }
            mRewardVideoAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

                }

                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [激励] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                        }
                    }
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [激励] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        }
                        // Only AdMob sources get the delayed price calculation; other sources
                        // report nothing here.
                        if (EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            // The bid price is computed shortly after the bidding result arrives
                            task = AdExecutor.schedule(() -> {
                                // mRewardVideoAd can be set to null by release during the delay.
                                // In that case the bid is reported as 0.
                                if (mRewardVideoAd == null || atAdInfo == null) {
                                    reportBidFilled(0, OptAdPlatform.AdPlatFormId.AD_MOB);
                                } else {
                                    // The result is also stored in ecpm, so the loaded callback
                                    // can fall back to it if the direct rewarded price is not
                                    // positive.
                                    ecpm = EcpmCalculator.getEcpmFromLoaders(mRewardVideoAd, atAdInfo, "d");
                                    if (DebugConfig.enabled) {
                                        AdLog.d("third", "[Topon] [激励] 计算ecpm1：" + ecpm);
                                    }
                                    reportBidFilled(ecpm, OptAdPlatform.AdPlatFormId.AD_MOB);
                                }

                            }, 30L, TimeUnit.MILLISECONDS);
                        }
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    if (atAdInfo != null) {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [激励] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        }
                        // A failed bid is reported only for AdMob sources, which mirrors the
                        // filled case.
                        if (EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            reportBidFailed(OptAdPlatform.AdPlatFormId.AD_MOB);
                        }
                    }
                }
            });

            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    // The price stays 0 unless the top source maps to AdMob.
                    double price = 0;
                    if (mRewardVideoAd != null && mRewardVideoAd.checkAdStatus() != null && mRewardVideoAd.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo topInfo = mRewardVideoAd.checkAdStatus().getATTopAdInfo();
                        if (topInfo != null) {
                            networkLevel = EcpmCalculator.mapNetworkFirmId(topInfo.getNetworkFirmId());
                            if (networkLevel == OptAdPlatform.AdPlatFormId.AD_MOB) {
                                // Once loading has finished, any pending pricing task is cancelled
                                // so it cannot report a second bid price after this point.
                                if (task != null) {
                                    AdExecutor.cancel(task);
                                }
                                // The fallback chain is the direct rewarded price, then the stored
                                // ecpm, then an estimate for the placement. For example, a direct
                                // price of 0 with ecpm 2.1 gives 2.1, and if both are 0 the
                                // estimate is used.
                                price = EcpmCalculator.getRewardedEcpm(topInfo);
                                if (!(price > 0)) {
                                    price = ecpm;
                                    if (!(price > 0)) {
                                        price = EcpmCalculator.estimateEcpm(EcpmCalculator.probeStart, EcpmCalculator.probeLimit, topInfo.getPlacementId());
                                    }
                                }
                            }
                        }
                    }
                    // Runs before the duplicate and platform checks, so the bid is closed with
                    // this price even when the load is then reported as failed.
                    reportBidEnded(price);
                    AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
                    if (platform instanceof ToponPlatform) {
                        // An id already in the shared set means another instance holds a loaded ad
                        // for it, so this load is failed with -2009 and no success is reported.
                        if (((ToponPlatform) platform).hasLoadedAdId(adId)) {
                            reportLoadFailure(-2009, 0,
                                    "load interstitial exception, platformId = 26error : ad has loaded adId : " + adId);
                            return;
                        }
                    } else {
                        // Fails with -2006 when the registry has no ToponPlatform, because the
                        // loaded-id set cannot be checked.
                        reportLoadFailure(-2006, 0,
                                "load interstitial exception, platformId = 26error : adPlatform error adId : " + adId);
                        return;
                    }
                    boolean isHeaderBidding = false;
                    if (mRewardVideoAd != null && mRewardVideoAd.checkAdStatus() != null && mRewardVideoAd.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo topInfo = mRewardVideoAd.checkAdStatus().getATTopAdInfo();
                        // A custom AdMob adapter is marked consumed and failed with code 3 before
                        // its id is added, so it never occupies the shared set.
                        if (topInfo != null && EcpmCalculator.isAdmobCustom(topInfo.getExtInfoMap())) {
                            reportConsumed();
                            if (DebugConfig.enabled) {
                                AdLog.d("third", "[Topon] [激励] 加载到自定义Adapter，强制失败，adId：" + adId);
                            }
                            reportLoadFailure(3, 0, "load failed custom");
                            return;
                        }
                        // Adds the id only after the custom-adapter check, so later loads of the
                        // same id are rejected until show, destroy or a not-ready load removes it.
                        addLoadedAdId6();
                        if (topInfo != null) {
                            networkLevel = EcpmCalculator.mapNetworkFirmId(topInfo.getNetworkFirmId());
                            if (topInfo.isHeaderBiddingAdsource() == 1) {
                                isHeaderBidding = true;
                            }
                        }
                        // For AdMob the price found above is kept; otherwise it becomes the top
                        // source's ecpm.
                        price = parseEcpm(topInfo, price);
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [激励] 加载成功，adId：" + adId);
                        }

                        // A networkLevel above -1 means the top source mapped to a known platform,
                        // so the success is reported against that platform.
                        if (networkLevel > -1) {
                            onAdLoadSuccess(networkLevel);
                        } else {
                            onAdLoadSuccess();
                        }
                        // The final price and header-bidding flag go out with requestId, so they
                        // match the request that started this load.
                        ToponClReporter.reportAsync(mRewardVideoAd, networkLevel, AdType.TYPE_REWARD, requestId,price, isHeaderBidding);
                    } else {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [激励] 加载失败，adId：" + adId + " code：-9999 message：failedToReceiveAd");
                        }
                        // Reached when the SDK reports a load but exposes no top ad info; the load
                        // is failed with -9999.
                        reportLoadFailure(-9999, 0 , "failedToReceiveAd");
                    }

                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    // A failed load closes the bid with a price of 0.
                    reportBidEnded(0);
                    int code = -100;
                    String message = "failedToReceiveAd";
                    if (adError != null) {
                        String messageStr = adError.getCode();
                        message = adError.getDesc();
                        // A code that is not numeric, or is null, leaves code at -100 while the
                        // description is still used; for example, the code "abc" is reported as
                        // -100.
                        try {
                            code  = Integer.parseInt(messageStr);
                        } catch (Exception e) {

                        }

                    }
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [激励] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                    }
                    reportLoadFailure(-1001, code, message);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [激励] show成功，adId：" + adId);
                    }
                    // The platform-specific shown report is used only once networkLevel is known.
                    if (networkLevel > -1) {
                        onAdShown(networkLevel);
                        if (networkLevel == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            // For AdMob, an ad value event built from the shown ad's info is
                            // reported in addition to the shown event.
                            AdEventData eventData = EcpmCalculator.buildEcpmInfo(atAdInfo, 4);
                            reportAdValue(eventData);
                        }
                    } else {
                        onAdShown();
                    }

                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    // Parses the code the same way as a load failure, but the message defaults to
                    // empty rather than "failedToReceiveAd".
                    int code = -100;
                    String message = "";
                    if (adError != null) {
                        message = adError.getDesc();
                        String messageStr = adError.getCode();
                        try {
                            code  = Integer.parseInt(messageStr);
                        } catch (Exception e) {

                        }

                    }
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [激励] show失败，adId：" + adId + " code：" + code + " message：" + message);
                    }
                    reportShowFailure(-4002, code, message);
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    // 点击
                    if (networkLevel > -1) {
                        // The click is reported against the platform only when networkLevel is
                        // known.
                        reportClick(networkLevel);
                    } else {
                        reportClick();
                    }

                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [激励] 关闭，adId：" + adId);
                    }
                    reportClose();
                }

                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [激励] 获奖，adId：" + adId);
                    }
                    if (networkLevel > -1) {
                        // Each reward callback reports an amount of 1, with the platform when
                        // networkLevel is known.
                        reportReward(1, networkLevel);
                    } else {
                        reportReward(1);
                    }
                }
            });
        } else if (!mRewardVideoAd.isAdReady()) {
            removeLoadedAdId6();
        }
        // A fresh extras map is built and set on every load, before load() is called.
        Map<String, Object> infos = new HashMap<>();
        EcpmCalculator.addImmersiveFlag(infos);
        mRewardVideoAd.setLocalExtra(infos);
        mRewardVideoAd.load();

    }

    @Override
    public void destroy() {
        // Marks the ad consumed and frees its id in the shared set, but keeps the ad object;
        // release is what drops it.
        reportConsumed();
        removeLoadedAdId6();
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // The ad is marked consumed and its id removed before readiness is checked, so after a
        // false return the id is no longer held.
        reportConsumed();
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [激励] 开始show开始show，adId：" + adId);
        }
        removeLoadedAdId6();
        if (mRewardVideoAd.isAdReady()) {
            mRewardVideoAd.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public void onExpired() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [激励] 清除缓存，adId：" + adId);
        }
        // Clears the SDK cache for this placement id, so a later load cannot reuse the expired ad.
        ATSDKGlobalSetting.clearCache(adId, -1);
    }

    @Override
    public void release() {
        // Only drops the reference. A pending pricing task then reports 0, and isExpired returns
        // true.
        mRewardVideoAd = null;
    }

    @Override
    public boolean isExpired() {
        // Also true after release, because the ad object is gone.
        if (mRewardVideoAd != null) {
            // While the object exists, expiry simply means the SDK has no ready ad.
            return !mRewardVideoAd.isAdReady();
        }
        return true;
    }

    @Override
    public void loadAdWithBid(String id, BidInfo result) {

    }
}
