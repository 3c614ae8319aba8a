/*
 * Adapts an SDK banner view to the BannerAdBase lifecycle: loadAd builds the view at screen width,
 * attaches a bidding-source listener and a banner listener, and starts the load, and the callbacks
 * turn SDK events into the base class's report calls. For an AD_MOB top source, the eCPM comes
 * from a fallback chain: the value read when the banner loads, then the value cached by a delayed
 * recompute after a bidding fill, then an estimate. Placement ids of loaded ads are recorded in
 * the shared ToponPlatform registry, so a second load for a placement already recorded becomes a
 * failure. show, release and loadAd remove the id again. The fields networkFirmType, ecpm and
 * delayedTask carry state from the load callbacks to later click and show callbacks.
 */
package ads.topon;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.AdError;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.AdExecutor;
import app.config2.PlatformRegistry;
import bid.BidInfo;
import collector.AdType;
import app.AppContext;
import debug.DebugConfig;
import event.AdEventData;
import executor.TaskExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ToponBannerAdapter extends BannerAdBase<ATBannerView> {
    private final String tag = ToponBannerAdapter.class.getSimpleName();
    private String adId = "";
    private ATBannerView bannerView;
    /**
     * Pixel height computed in loadAd and applied when the view is attached in addBannerView. It
     * stays 0 if loadAd never ran.
     */
    private int adaptiveHeight = 0;

    /**
     * Pending recalcEcpm scheduled on an AD_MOB bidding fill. Only the latest one is held, and
     * onBannerLoaded cancels it if it has not run yet.
     */
    private RunnableScheduledFuture<?> delayedTask;
    /**
     * -1 means unknown. It is set from the top ad info on load, and the click and show callbacks
     * pass it to the report methods only when it is above -1.
     */
    private int networkFirmType = -1;
    /**
     * Cached by recalcEcpm. It is the second choice in onBannerLoaded when the load-time AD_MOB
     * eCPM is not positive.
     */
    private double ecpm = 0.0f;
    /**
     * Taken from the "arg_ad_request_id" local extra and passed to ToponClReporter. It stays empty
     * when the extra is absent or is not a String.
     */
    private String requestId = "";

    public ToponBannerAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAdWithBid(String placementId, int adType, BidInfo bidInfo, Map<String, Object> localExtras) {
    }

    @Override
    public void loadAd(String placementId, int adType, Map<String, Object> localExtras) {
        ToponPlatform.setMetaPlatformEnable(false, placementId);

        // The field, not the parameter, is what show, onExpired and the registry helpers use
        // later.
        adId = placementId;

		if (localExtras != null) {
			Object rid = localExtras.get("arg_ad_request_id");
			if (rid instanceof String) {
				requestId = (String) rid;
			}
		}

        Context context = AppContext.getInstance().getContext();

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [Banner] 开始加载，adId：" + placementId);
        }

        // 计算自适应大小
        float scale = adType == 1002 ? 1.2f : 6.4f;
        int w = context.getResources().getDisplayMetrics().widthPixels;
        // Height is width divided by the scale chosen above: adType 1002 uses 1.2, anything else
        // 6.4. With a 1080 px screen that gives 900 px for 1002, and 168 px otherwise (168.75
        // truncated by the int cast).
        adaptiveHeight = (int)(w / scale);

        bannerView = new ATBannerView(context);
        bannerView.setPlacementId(placementId);

        // Full screen width with wrapped height while loading; addBannerView replaces these params
        // with adaptiveHeight when attaching.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerView.setLayoutParams(layoutParams);

        // The SDK receives the screen width here as the adaptive width, so the banner it builds
        // matches the width set on the view.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("adaptive_type", 0);
        localMap.put("adaptive_orientation", 0);
        localMap.put("adaptive_width", w);

        bannerView.setLocalExtra(localMap);

        // Only the three bidding callbacks do any work; the load attempt, fill and fail callbacks
        // are empty.
        bannerView.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [Banner] Source开始竞价，adId：" + placementId + " atAdInfo:" + atAdInfo.getAdsourceId());
                    }
                }
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                if (atAdInfo != null) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [Banner] Source竞价成功，adId：" + placementId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    }

                    int mnetworkFirmType = EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId());

                    // An AD_MOB fill does not report inline: recalcEcpm runs 30 ms later on
                    // AdExecutor, caches the value in ecpm, and reports the bid as filled. A
                    // second fill overwrites delayedTask, so only the newer task can still be
                    // cancelled.
                    if (mnetworkFirmType == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        delayedTask = AdExecutor.schedule(() -> {
							recalcEcpm(atAdInfo);
                        }, 30, TimeUnit.MILLISECONDS);
                    }
                }
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                if (atAdInfo != null) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [Banner] Source竞价失败，adId：" + placementId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                    }

                    int mnetworkFirmType = EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId());

                    // Only AD_MOB bidding failures reach reportBidFailed; failures from other
                    // sources are just logged.
                    if (mnetworkFirmType == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        reportBidFailed(OptAdPlatform.AdPlatFormId.AD_MOB);
                    }
                }
            }

            @Override
            public void onAdSourceAttempt(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

            }

            // If the view was destroyed in the meantime, a filled bid is still reported, but with
            // eCPM 0.
            private void recalcEcpm(ATAdInfo atAdInfo) {
                if (bannerView != null && atAdInfo != null) {
                    ecpm = EcpmCalculator.getEcpmFromLoaders(bannerView, atAdInfo, "d");

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [Banner] 计算ecpm1：" + ecpm);
                    }

                    reportBidFilled(ecpm, OptAdPlatform.AdPlatFormId.AD_MOB);
                } else {
                    reportBidFilled(0, OptAdPlatform.AdPlatFormId.AD_MOB);
                }
            }
        });

        bannerView.setBannerAdListener(new ATBannerExListener() {
            @Override
            public void onBannerLoaded() {
                // Stays 0 unless the top source is AD_MOB; for other sources, resolveEcpm later
                // takes the SDK's own eCPM.
                double finalEcpm = 0;

                if (bannerView != null && bannerView.checkAdStatus() != null
                        && bannerView.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo info = bannerView.checkAdStatus().getATTopAdInfo();

                    if (info != null) {
                        int mnetworkFirmType = EcpmCalculator.mapNetworkFirmId(info.getNetworkFirmId());
                        networkFirmType = mnetworkFirmType;

                        if (mnetworkFirmType == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            // Loading makes the delayed recompute unnecessary, so it is cancelled
                            // here; any value it already cached in ecpm remains as the fallback
                            // below.
                            if (delayedTask != null) {
                                AdExecutor.cancel(delayedTask);
                            }

                            double tempEcpm = EcpmCalculator.getBannerEcpm(info);
                            // Writing the test as !(x > 0) treats NaN, zero and negatives alike as
                            // unusable. For example, a load value of 0 with a cached ecpm of 0.5
                            // gives 0.5, and if both fail, the estimate between probeStepLow and
                            // probeStepHigh for the placement is used.
                            boolean isecpmSuspect = !(tempEcpm > 0);

                            if (!isecpmSuspect) {
                                finalEcpm = tempEcpm;
                            } else {
                                // 再使用本次缓存
                                tempEcpm = ecpm;
                                isecpmSuspect = !(tempEcpm > 0);
                                if (!isecpmSuspect) {
                                    finalEcpm = tempEcpm;
                                } else {
                                    // 使用兜底的
                                    finalEcpm = EcpmCalculator.estimateEcpm(EcpmCalculator.probeStepLow, EcpmCalculator.probeStepHigh, info.getPlacementId());
                                }
                            }
                        }
                    }
                }

                // The bid end is reported before the registry checks below, so it is sent even
                // when this load then ends as a failure.
                reportBidEnded(finalEcpm);

                AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
                if (!(adPlatform instanceof ToponPlatform)) {
                    reportLoadFailure(-2006, 0, "load interstitial exception, platformId = 26"
                            + "error : adPlatform error adId : " + placementId);
                    return;
                }
                ToponPlatform toponPlatform = (ToponPlatform) adPlatform;
                // If the registry already holds this placement id, this load is reported as
                // failure -2009 instead of a second loaded ad.
                if (toponPlatform.hasLoadedAdId(placementId)) {
                    reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 26"
                            + "error : ad has loaded adId : " + placementId);
                    return;
                }

                // The code used in the else branch below, when no top ad info is available after
                // loading.
                int errorCode  = -9999;
                int errorCodeInt = errorCode;

                if (bannerView != null && bannerView.checkAdStatus() != null && bannerView.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo atAdInfo = bannerView.checkAdStatus().getATTopAdInfo();

                    // A custom-adapter source is marked consumed and failed with code 3. It is
                    // never added to the registry, so later loads for this placement are not
                    // blocked.
                    if (atAdInfo != null && EcpmCalculator.isAdmobCustom(atAdInfo.getExtInfoMap())){
                        reportConsumed();

                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [Banner] 加载到自定义Adapter，强制失败，adId：" + placementId);
                        }

                        reportLoadFailure(3, 0, "load failed custom");
                        return;
                    }

                    // Recorded before success is reported, so any further load for this placement
                    // hits the -2009 check until show, release or the next loadAd removes the id.
                    addLoadedAd();

                    boolean isHeaderBidding = false;
                    if (atAdInfo != null) {
                        int mnetworkFirmType = EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                        networkFirmType = mnetworkFirmType;

                        // The SDK reports header bidding as the int 1; any other value counts as
                        // not header bidding.
                        if (atAdInfo.isHeaderBiddingAdsource() == 1) {
                            isHeaderBidding = true;
                        }
                    }

                    // Also reports revenue. AD_MOB keeps finalEcpm, and other networks switch to
                    // the SDK eCPM, which is the value then sent to the reporter.
                    double reportEcpm = resolveEcpm(atAdInfo, finalEcpm);

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [Banner] 加载成功，adId：" + placementId);
                    }

                    if (networkFirmType > -1) {
                        onAdLoadSuccess(networkFirmType);
                    } else {
                        onAdLoadSuccess();
                    }

                    // Collection and tracking run on a separate thread, so this callback returns
                    // without waiting for them.
                    ToponClReporter.reportAsync(bannerView, networkFirmType, AdType.TYPE_BANNER, requestId, reportEcpm, isHeaderBidding);
                } else {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [Banner] 加载失败，adId：" + placementId + " code：" + errorCodeInt + " message：" +"failedToReceiveAd");
                    }

                    reportLoadFailure(errorCodeInt, 0, "failedToReceiveAd");
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // A failed load always ends the bid with eCPM 0.
                reportBidEnded(0);
                String errorMessage = "failedToReceiveAd";
                int errorCode  = -100;

                // The SDK error code arrives as a String; if it does not parse, errorCode stays
                // -100. With no AdError, both defaults are kept.
                if (adError != null) {
                    String message = adError.getCode();
                    errorMessage = adError.getDesc();
                    try {
                        errorCode = Integer.parseInt(message);
                    } catch (Exception ignored) {
                    }
                }

                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [Banner] 加载失败，adId：" + placementId + " code：" + errorCode + " message：" +errorMessage);
                }

                // -1001 is the outer code; the SDK's own code goes in the second argument.
                reportLoadFailure(-1001, errorCode, errorMessage);
            }

            @Override
            public void onBannerClicked(ATAdInfo atAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [Banner] 点击，adId：" + placementId);
                }

                // Uses the firm type saved at load time, not the atAdInfo passed to this callback.
                if (networkFirmType > -1) {
                    reportClick(networkFirmType);
                } else {
                    reportClick();
                }
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [Banner] show成功，adId：" + placementId);
                }

                if (networkFirmType > -1) {
                    onAdShown(networkFirmType);

                    // AD_MOB impressions also report an ad value built from this impression's
                    // atAdInfo.
                    if (networkFirmType == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        AdEventData adValueInfo = EcpmCalculator.buildEcpmInfo(atAdInfo, 1);
                        reportAdValue(adValueInfo);
                    }
                } else {
                    onAdShown();
                }
            }

            @Override
            public void onBannerClose(ATAdInfo atAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [Banner] 关闭，adId：" + placementId);
                }

                reportClose();
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {

            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [Banner] show成功，adId：" + placementId);
                }

                // Each auto refresh is reported as a new impression, but under the firm type from
                // the initial load, because networkFirmType is not updated here.
                if (networkFirmType > -1) {
                    onAdShown(networkFirmType);

                    if (networkFirmType == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        AdEventData adValueInfo = EcpmCalculator.buildEcpmInfo(atAdInfo, 1);
                        reportAdValue(adValueInfo);
                    }
                } else {
                    onAdShown();
                }
            }

            @Override
            public void onDeeplinkCallback(boolean b, ATAdInfo atAdInfo, boolean b1) {

            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo atAdInfo, ATNetworkConfirmInfo atNetworkConfirmInfo) {

            }
        });

        // Unless the new view already has a ready ad, any registry entry for this placement is
        // cleared first; otherwise a stale entry would make onBannerLoaded fail this load with
        // -2009.
        if (bannerView.checkAdStatus() == null || !bannerView.checkAdStatus().isReady()) {
            removeLoadedAdId();
        }

        bannerView.loadAd();
    }

    @Override
    public boolean isExpired() {
        // True after destroy, when the view reports no status, or when it has no ready ad.
        return bannerView == null || bannerView.checkAdStatus() == null ||
                !bannerView.checkAdStatus().isReady();
    }

    @Override
    public boolean show(ViewGroup parent) {
        // Showing consumes the ad and frees the placement id in the registry, so a new load for it
        // is allowed.
        reportConsumed();
        removeLoadedAdId();

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [Banner] 开始调用show，adId：" + adId);
        }

        if (bannerView != null) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [Banner] 开始show，adId：" + adId);
            }

            // Attaching is posted to TaskExecutor, so true means only that the post was made, not
            // that the view is already in the parent.
            TaskExecutor.getInstance().post(() -> {
                addBannerView(parent);
            });

            return true;
        }

        return false;
    }

    @Override
    public void release() {
        // Does the same consume-and-unregister bookkeeping as show, without attaching the view.
        reportConsumed();
        removeLoadedAdId();
    }

    @Override
    public void onExpired() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [Banner] 清除缓存，adId：" + adId);
        }

        ATSDKGlobalSetting.clearCache(adId, -1);
    }

    @Override
    public void destroy() {
        if (bannerView != null) {
            bannerView.destroy();
            // Setting the field to null makes isExpired return true, and the null checks in the
            // callbacks skip the work.
            bannerView = null;
        }
    }

    /**
     * Does nothing when the registry holds no ToponPlatform; addLoadedAd below behaves the same
     * way.
     */
    private void removeLoadedAdId() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (!(adPlatform instanceof ToponPlatform)) {
            return;
        }
        ToponPlatform toponPlatform = (ToponPlatform) adPlatform;
        toponPlatform.removeLoadedAdId(adId);
    }

    private void addLoadedAd() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (!(adPlatform instanceof ToponPlatform)) {
            return;
        }
        ToponPlatform toponPlatform = (ToponPlatform) adPlatform;
        toponPlatform.addLoadedAdId(adId);
    }

    private void addBannerView(ViewGroup parent) {
        if (bannerView == null) {
            return;
        }
        // An Android view can have only one parent, so it is detached before it is added again;
        // this allows repeated show calls.
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        // Every parent gets full width and adaptiveHeight, and a FrameLayout also centers the
        // banner.
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adaptiveHeight, Gravity.CENTER);
            parent.addView(bannerView, params);
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adaptiveHeight);
            parent.addView(bannerView, params);
        }
    }

    private double resolveEcpm(ATAdInfo atAdInfo, double currentEcpm) {
        // Without ad info it returns 0 and reports no revenue.
        if (atAdInfo == null) {
            return 0;
        }

        if (EcpmCalculator.isAdmobNetwork(atAdInfo.getNetworkFirmId())) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [Banner] 计算ecpm2：" + currentEcpm);
            }

            reportRevenue(currentEcpm);
        } else {
            currentEcpm = atAdInfo.getEcpm();
            reportRevenue(atAdInfo.getEcpm());
        }

        return currentEcpm;
    }
}
