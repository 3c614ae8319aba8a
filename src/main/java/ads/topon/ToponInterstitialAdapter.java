/*
 * Wraps a TopOn ATInterstitial behind the InterstitialAdBase contract. loadAd creates the SDK
 * object once, attaches a bidding-status listener and an ad listener, and then starts a load; the
 * SDK callbacks turn bid, load, show, click and close events into the base class's report calls. A
 * ToponPlatform taken from PlatformRegistry holds the set of loaded ad ids: the adapter adds its
 * adId after a good load, removes it on show, on destroy or when no ad is ready, and fails a load
 * whose id is already in the set. The ecpm field carries the delayed bidding value into the load
 * callback, and networkFirmId carries the mapped network from load into the click and show
 * reports. After release, loadAd must run again before show can return true.
 */
package ads.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.ActivityTracker;
import ads.lifecycle.AdExecutor;

import app.config2.AdConfig2;
import app.config2.PlatformRegistry;

import app.AppContext;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import debug.DebugConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ToponInterstitialAdapter extends InterstitialAdBase<ATInterstitial> {
    public final String tag = ToponInterstitialAdapter.class.getSimpleName();
    /**
     * Created lazily by loadAd and dropped by release; both listeners are attached only when it is
     * created, so they stay with this instance.
     */
    public ATInterstitial interstitial;
    public String adId = "";
    /**
     * Holds only the most recent scheduled AdMob bid report; the load callback cancels it if it is
     * still pending.
     */
    public RunnableScheduledFuture<?> delayedTask;
    /**
     * -1 means unknown; click, show and load success use the firm-specific report only when this
     * is above -1.
     */
    public int networkFirmId = -1;
    /**
     * Counts clicks since the last call to show, which resets it to 0; compared against the
     * configured click limits.
     */
    public int showCount = 0;
    /**
     * Bidding eCPM from reportBiddingEcpm, used as the second fallback when the load callback has
     * no AdMob eCPM.
     */
    public double ecpm = 0d;
    /**
     * Taken from the load extras under "arg_ad_request_id" and passed to ToponClReporter; it keeps
     * its previous value when the extras lack a String there.
     */
    public String requestId = "";

    public ToponInterstitialAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }


    /**
     * Does nothing when the registry returns something other than a ToponPlatform.
     */
    private void addLoadedAdId4() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).addLoadedAdId(adId);
        }
    }

    /**
     * Counterpart of addLoadedAdId4, with the same no-op when the platform is not a ToponPlatform.
     */
    private void removeLoadedAdId4() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    /**
     * Used by the click handler once the Google click limit is reached; an activity that is
     * already finishing is left alone.
     */
    private void finishGoogleAdActivityIfOpen() {
        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topAdActivity != null && topAdActivity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
            if (!topAdActivity.isFinishing()) {
                topAdActivity.finish();
            }
        }
    }

    /**
     * Same as the Google variant, but it matches any top activity whose class name contains the
     * Facebook ads package.
     */
    private void finishFacebookAdActivityIfOpen() {
        Activity topAdActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topAdActivity != null && topAdActivity.getClass().getName().contains("com.facebook.ads")) {
            if (!topAdActivity.isFinishing()) {
                topAdActivity.finish();
            }
        }
    }

    /**
     * Counts as expired whenever no ad is ready, including before the first load and after
     * release.
     */
    @Override
    public boolean isExpired() {
        if (interstitial != null) {
            return !interstitial.isAdReady();
        }
        return true;
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        // 每次load前禁用Meta平台广告加载
        ToponPlatform.setMetaPlatformEnable(false, adId);
        // Stored before the listeners are built, because every callback logs and reports with
        // this.adId.
        this.adId = adId;
        if (extra != null) {
            Object requestId = extra.get("arg_ad_request_id");
            if (requestId instanceof String) {
                this.requestId = (String) requestId;
            }
        }
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Topon] [插页] 开始加载，adId：" + adId);
        }
        Context ctx = AppContext.getInstance().getContext();

        // Listeners are attached only when the instance is created. Later loads reuse it until
        // release drops it.
        if (interstitial == null) {
            // A fresh object with no ready ad means any entry for this adId in the loaded set is
            // stale; removing it keeps the duplicate check in onInterstitialAdLoaded from failing
            // this load.
            interstitial = new ATInterstitial(ctx, adId);
            if (!interstitial.isAdReady()) {
                removeLoadedAdId4();
            }
            //设置广告代码位相关的监听,包括广告源的竞价详情,以及广告源的加载详情回调
            interstitial.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                // Runs 30 ms after an AdMob bid fills and reports it as an AdMob bid fill; if the
                // interstitial was released meanwhile or the info is null, it reports 0.0 instead.
                private void reportBiddingEcpm(ATAdInfo atAdInfo) {
                    if (interstitial != null && atAdInfo != null) {
                        ecpm = EcpmCalculator.getEcpmFromLoaders(interstitial, atAdInfo, "f");
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Topon] [插页] 计算ecpm1：" + ecpm);
                        }
                        reportBidFilled(ecpm, OptAdPlatform.AdPlatFormId.AD_MOB);
                    } else {
                        reportBidFilled(0.0, OptAdPlatform.AdPlatFormId.AD_MOB);
                    }
                }

                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Topon] [插页] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                        }
                    }
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Topon] [插页] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        }
                        // Only AdMob bids are reported; fills from other networks are just logged.
                        int firmId = EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                        if (firmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            // 延迟30毫秒上报竞价ecpm，加载成功时会取消
                            delayedTask = AdExecutor.schedule(() -> reportBiddingEcpm(atAdInfo),
                                    30L, TimeUnit.MILLISECONDS);
                        }
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    if (atAdInfo != null) {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Topon] [插页] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        }
                        // As with fills, only AdMob bid failures reach reportBidFailed.
                        if (EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            reportBidFailed(OptAdPlatform.AdPlatFormId.AD_MOB);
                        }
                    }
                }

                // The load-level source callbacks are left empty; only bidding events are acted
                // on.
                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {
                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {
                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {
                }
            });
            interstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // For AdMob the eCPM falls back in three steps: the SDK value, then the cached
                    // bidding ecpm, then estimateEcpm. For example, an SDK value of 0 with a
                    // cached 1.5 reports 1.5. Other networks keep 0 here and get their value later
                    // in resolveEcpm.
                    double reportEcpm = 0;
                    if (interstitial != null && interstitial.checkAdStatus() != null && interstitial.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo atAdInfo = interstitial.checkAdStatus().getATTopAdInfo();
                        if (atAdInfo != null) {
                            networkFirmId = EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                            if (networkFirmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                                // Cancelling keeps a still-pending bid report from firing after
                                // the load has already ended the bid.
                                if (delayedTask != null) {
                                    AdExecutor.cancel(delayedTask);
                                }
                                reportEcpm = EcpmCalculator.getInterstitialEcpm(atAdInfo);
                                if (!(reportEcpm > 0)) {
                                    reportEcpm = ecpm;
                                    if (!(reportEcpm > 0)) {
                                        reportEcpm = EcpmCalculator.estimateEcpm(EcpmCalculator.probeStart, EcpmCalculator.probeLimit, atAdInfo.getPlacementId());
                                    }
                                }
                            }
                        }
                    }
                    // The bid is ended before the platform and duplicate checks, so the failure
                    // returns below still close it.
                    reportBidEnded(reportEcpm);

                    AdPlatform adPlatform4 = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
                    if (!(adPlatform4 instanceof ToponPlatform)) {
                        reportLoadFailure(-2006, 0, "load interstitial exception, platformId = 26error : adPlatform error adId : " + adId);
                        return;
                    }
                    // Another load already holds this adId in the shared set, so this one fails
                    // with -2009 and is not registered.
                    if (((ToponPlatform) adPlatform4).hasLoadedAdId(adId)) {
                        reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 26error : ad has loaded adId : " + adId);
                        return;
                    }

                    if (interstitial != null) {
                        if (interstitial.checkAdStatus() != null) {
                            if (interstitial.checkAdStatus().getATTopAdInfo() != null) {
                                ATAdInfo adInfo = interstitial.checkAdStatus().getATTopAdInfo();
                                if (adInfo != null) {
                                    // A custom AdMob adapter is marked consumed and forced to fail
                                    // with code 3; the id is never added, so the next load is not
                                    // blocked.
                                    if (EcpmCalculator.isAdmobCustom(adInfo.getExtInfoMap())) {
                                        reportConsumed();
                                        if (DebugConfig.DEBUG) {
                                            AdLog.d("third", "[Topon] [插页] 加载到自定义Adapter，强制失败，adId：" + adId);
                                        }
                                        reportLoadFailure(3, 0, "load failed custom");
                                        return;
                                    }
                                }
                                // The id is registered only after every rejection path above has
                                // been passed.
                                addLoadedAdId4();
                                boolean isHeaderBiddingSource = false;
                                if (adInfo != null) {
                                    networkFirmId = EcpmCalculator.mapNetworkFirmId(adInfo.getNetworkFirmId());
                                    isHeaderBiddingSource = adInfo.isHeaderBiddingAdsource() == 1;
                                }
                                // Reports revenue and, for non-AdMob networks, swaps in the SDK's
                                // own eCPM.
                                reportEcpm = resolveEcpm(adInfo, reportEcpm);
                                if (DebugConfig.DEBUG) {
                                    AdLog.d("third", "[Topon] [插页] 加载成功，adId：" + adId);
                                }
                                if (networkFirmId > -1) {
                                    onAdLoadSuccess(networkFirmId);
                                } else {
                                    onAdLoadSuccess();
                                }

                                // Sent with the final eCPM and the header-bidding flag (true only
                                // when the SDK returns 1).
                                ToponClReporter.reportAsync(
                                        interstitial,
                                        networkFirmId,
                                        AdType.TYPE_INTER,
                                        requestId,
                                        reportEcpm,
                                        isHeaderBiddingSource
                                );
                                return;
                            }
                        }
                    }
                    // Reached when the interstitial is null or the SDK gives no status or top ad
                    // info.
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Topon] [插页] 加载失败，adId：" + adId + " code：-9999 message：failedToReceiveAd");
                    }
                    reportLoadFailure(-9999, 0, "failedToReceiveAd");
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    // Ends the bid with 0 so a failed load closes the bid just as a successful one
                    // does.
                    reportBidEnded(0);
                    String message = "failedToReceiveAd";
                    int code = -100;
                    if (adError != null) {
                        String mCode = adError.getCode();
                        message = adError.getDesc();
                        try {
                            // A non-numeric or missing SDK code falls back to -100; the SDK code
                            // is passed as the inner code under the outer -1001.
                            code = Integer.parseInt(mCode);
                        } catch (Exception e) {
                            code = -100;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Topon] [插页] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                    }

                    reportLoadFailure(-1001, code, message);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Topon] [插页] 点击，adId：" + adId);
                    }
                    if (networkFirmId > -1) {
                        reportClick(networkFirmId);
                    } else {
                        reportClick();
                    }
                    // The limits come from AdConfig2 and are off when 0 or below. With a Google
                    // limit of 2, the second click since the last show finishes the Google ad
                    // activity, unless auto-finish is disabled.
                    showCount++;
                    //根据次数-关闭googleAdactivity
                    int googleCloseCount = AdConfig2.getInstance().getGoogleClickLimit();
                    if (googleCloseCount > 0 && showCount >= googleCloseCount) {
                        if (!AdConfig2.getInstance().isAutoFinishDisabled()) {
                            finishGoogleAdActivityIfOpen();
                        }
                    }
                    int facebookCloseCount = AdConfig2.getInstance().getFacebookClickLimit();
                    if (facebookCloseCount > 0 && showCount >= facebookCloseCount) {
                        if (!AdConfig2.getInstance().isAutoFinishDisabled()) {
                            finishFacebookAdActivityIfOpen();
                        }
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Topon] [插页] show成功，adId：" + adId);
                    }
                    if (networkFirmId > -1) {
                        onAdShown(networkFirmId);
                        // AdMob shows also report an ad-value event built from the shown ad info.
                        if (networkFirmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            AdEventData data = EcpmCalculator.buildEcpmInfo(atAdInfo, 2);
                            reportAdValue(data);
                        }
                    } else {
                        onAdShown();
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Topon] [插页] 关闭，adId：" + adId);
                    }
                    reportClose();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                }

                // Video playback errors are reported as show failures with outer code -4002; the
                // code is parsed the same way as for load failures.
                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    String desc = "";
                    int code = -100;
                    if (adError != null) {
                        desc = adError.getDesc();
                        String mCode = adError.getCode();
                        try {
                            code = Integer.parseInt(mCode);
                        } catch (Exception e) {
                            code = -100;
                        }
                    }
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Topon] [插页] show失败，adId：" + adId + " code：" + code + " message：" + desc);
                    }
                    reportShowFailure(-4002, code, desc);
                }
            });
        } else {
            // A reused object gets the same stale-id cleanup as a newly created one.
            if (!interstitial.isAdReady()) {
                removeLoadedAdId4();
            }
        }
        // A new extras map is built for every load, so only the immersive flag is set before load
        // is called.
        HashMap<String, Object> localExtra = new HashMap<>();
        EcpmCalculator.addImmersiveFlag(localExtra);
        interstitial.setLocalExtra(localExtra);
        interstitial.load();
    }

    /**
     * Returns 0 with no revenue report when the info is null. AdMob keeps the eCPM passed in from
     * the load callback; other networks report and return the SDK's getEcpm.
     */
    private double resolveEcpm(ATAdInfo atAdInfo, double reportEcpm) {
        if (atAdInfo == null) {
            return 0d;
        }
        if (EcpmCalculator.isAdmobNetwork(atAdInfo.getNetworkFirmId())) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[Topon] [插页] 计算ecpm2：" + reportEcpm);
            }
            reportRevenue(reportEcpm);
        } else {
            reportEcpm = atAdInfo.getEcpm();
            reportRevenue(atAdInfo.getEcpm());
        }
        return reportEcpm;
    }

    /**
     * Bid-based loading is left empty; only loadAd starts a request.
     */
    @Override
    public void loadAdWithBid(String adId, BidInfo params) {

    }

    /**
     * Marks the ad consumed and frees the id; the SDK object stays until release.
     */
    @Override
    public void destroy() {
        reportConsumed();
        removeLoadedAdId4();
    }

    /**
     * The ad is marked consumed and its id freed before readiness is checked, so even a false
     * return leaves the id free for a new load.
     */
    @Override
    public boolean show(@Nullable Activity activity) {
        reportConsumed();
        removeLoadedAdId4();
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Topon] [插页] 开始调用show，adId：" + adId);
        }
        // Restarts the click count so the close limits apply per show.
        showCount = 0;
        if (interstitial != null && interstitial.isAdReady()) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[Topon] [插页] 开始show，adId：" + adId);
            }
            interstitial.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public void onExpired() {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Topon] [插页] 清除缓存，adId：" + adId);
        }
        // Clears the SDK cache for this adId, passing -1 as the second argument.
        ATSDKGlobalSetting.clearCache(adId, -1);
    }

    @Override
    public void release() {
        // Only drops the reference; the next loadAd builds a new object with fresh listeners.
        interstitial = null;
    }

    @Override
    public boolean forceClose() {
        // Returns true only when the top ad activity's class name matches one of the four SDK
        // prefixes and the activity is not already finishing.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null &&
                (activity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")
                        || activity.getClass().getName().contains("com.facebook.ads")
                        || activity.getClass().getName().contains("com.mbridge.msdk")
                        || activity.getClass().getName().contains("sg.bigo.ads."))) {
            if (!activity.isFinishing()) {
                activity.finish();
                return true;
            }
        }

        return false;
    }
}
