/*
 * Drives one TopOn native placement through load, bid reporting, display and teardown, mapping SDK
 * callbacks onto the reporting methods inherited from AppOpenAdBase. loadAd builds an ATNative
 * with a network listener and a source-status listener, then makes the request. The listeners
 * share ecpm, firmId and timeoutFuture, so an eCPM computed after an AD_MOB bid fills is reused at
 * load and at show. A shared ToponPlatform registry holds loaded placement ids: a successful load
 * adds the id, and show, destroy and a not-ready pre-request state remove it.
 */
package ads.topon;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.AdExecutor;

import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.config2.PlatformRegistry;
import bid.BidInfo;
import nativead.NativeAdContainer;
import app.AppContext;
import debug.DebugConfig;
import event.AdEventData;
import collector.AdType;

public class ToponNativeAd extends AppOpenAdBase<ATNative> {

    public final String tag = ToponNativeAd.class.getSimpleName();
    public ATNative atNative;
    public NativeAd nativeAd;

    /**
     * Placement id from the last loadAd call, used for the loaded-id registry, cache clearing and
     * logging.
     */
    public String adId = "";

    /**
     * Platform id mapped from the top ad's network firm id. -1 means unknown and selects the
     * no-argument overloads of the success, click and shown reports.
     */
    public int firmId = -1;
    /**
     * Pending eCPM computation scheduled when an AD_MOB source bid fills. onNativeAdLoaded cancels
     * it when an AD_MOB ad has loaded.
     */
    public RunnableScheduledFuture<?> timeoutFuture;

    /**
     * Computed eCPM for AD_MOB results. It stays 0 until the delayed computation or the load-time
     * estimate sets it.
     */
    public double ecpm = 0;

    /**
     * Set by getAspectRatio once it takes the NativeAd out of atNative. From then on, isExpired
     * returns false whatever atNative reports.
     */
    public boolean materialFetched = false;

    /**
     * Read from param key arg_ad_request_id only when that value is a String, and passed to
     * ToponClReporter on show.
     */
    public String requestId = "";

    public ToponNativeAd(ExtendedAdEventListener listener) {
        super(listener);
    }

    @Override
    public boolean isExpired() {
        // Not expired after material was fetched. Before that, a missing ATNative, a missing
        // status or a not-ready status each count as expired.
        if (materialFetched) {
            return false;
        }
        return atNative == null ||
                atNative.checkAdStatus() == null || !atNative.checkAdStatus().isReady();
    }

    @Override
    public void loadAd(String placementId, Map<String, Object> param) {
        ToponPlatform.setMetaPlatformEnable(false, placementId);
        adId = placementId;
        if (param != null) {
            Object requestIdObj = param.get("arg_ad_request_id");
            if (requestIdObj instanceof String) {
                requestId = (String) requestIdObj;
            }
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [原生] 开始加载，adId：" + placementId);
        }

        final Context context = AppContext.getInstance().getContext();
        atNative = new ATNative(context, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // First pass: when the top ad is from AD_MOB, any pending delayed computation is
                // cancelled. If no positive eCPM exists yet, one is estimated from the probe
                // bounds and the placement id. reportBidEnded then receives that value, or 0 for
                // any other network or when no info is available.
                double tempEcpm = 0;
                if (atNative != null && atNative.checkAdStatus() != null && atNative.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo adInfo = atNative.checkAdStatus().getATTopAdInfo();
                    if (null != adInfo) {
                        firmId = EcpmCalculator.mapNetworkFirmId(adInfo.getNetworkFirmId());
                        if (firmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            if (null != timeoutFuture) {
                                AdExecutor.cancel(timeoutFuture);
                            }
                            if (!(ecpm > 0)) {
                                ecpm = EcpmCalculator.estimateEcpm(EcpmCalculator.probeStepLow, EcpmCalculator.probeStepHigh, adInfo.getPlacementId());
                            }
                            tempEcpm = ecpm;
                        }
                    }
                }
                reportBidEnded(tempEcpm);

                // Success is refused when the registry has no ToponPlatform (-2006) or when this
                // placement id is already marked loaded (-2009), so a placement id is never
                // registered twice.
                AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
                if (!(adPlatform instanceof ToponPlatform)) {
                    reportLoadFailure(-2006, 0, "load interstitial exception, platformId = 26error : adPlatform error adId : " + placementId);
                    return;
                }

                if (((ToponPlatform) adPlatform).hasLoadedAdId(placementId)) {
                    reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 26error : ad has loaded adId : " + placementId);
                    return;
                }
                if (atNative != null && atNative.checkAdStatus() != null && atNative.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo adInfo = atNative.checkAdStatus().getATTopAdInfo();
                    // Results from a custom adapter are consumed and reported as a failed load
                    if (null != adInfo && EcpmCalculator.isAdmobCustom(adInfo.getExtInfoMap())) {
                        // The ad is marked consumed and pulled from atNative, with the result
                        // discarded, before the failure is reported.
                        reportConsumed();
                        atNative.getNativeAd();
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Topon] [原生] 加载到自定义Adapter，强制失败，adId：" + placementId);
                        }
                        reportLoadFailure(3, 0, "load failed custom");
                        return;
                    }
                    // Registered only after the custom-adapter check, so a rejected result never
                    // marks the placement as loaded.
                    addLoadedAdId5();

                    if (adInfo != null) {
                        firmId = EcpmCalculator.mapNetworkFirmId(adInfo.getNetworkFirmId());
                    }
                    // Revenue is reported before success is signalled.
                    applyEcpm(adInfo);

                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] 加载成功，adId：" + placementId);
                    }
                    // firmId stays -1 when no ad info could be read. In that case success goes
                    // through onAdLoadSuccess() instead of onAdLoadSuccess(int).
                    if (firmId > -1) {
                        onAdLoadSuccess(firmId);
                    } else {
                        onAdLoadSuccess();
                    }
                } else {
                    // Reached when status or top ad info is missing despite the loaded callback,
                    // and reported with code -9999.
                    String msg = "failedToReceiveAd";
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] 加载失败，adId：" + placementId + " code：" + -9999 + " message：" + msg);
                    }
                    reportLoadFailure(-9999, 0, msg);
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                // Bidding ends with 0 on any load failure. A null or non-numeric SDK code makes
                // parseInt throw, which leaves code at -100, and a null error keeps the default
                // message.
                reportBidEnded(0);
                int code = -100;
                String msg = "failedToReceiveAd";
                if (adError != null) {
                    String errorCode = adError.getCode();
                    msg = adError.getDesc();
                    try {
                        code = Integer.parseInt(errorCode);
                    } catch (Exception e) {
                    }

                }

                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [原生] 加载失败，adId：" + placementId + " code：" + code + " message：" + msg);
                }

                reportLoadFailure(-1001, code, msg);
            }
        });

        // Only bidding events on individual sources act here; plain attempt, fill and fail events
        // are ignored.
        atNative.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceAttempt(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
            }

            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
                if (adInfo != null && DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [原生] Source开始竞价，adId：" + placementId + " atAdInfo:" + adInfo.getAdsourceId());
                }
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
                if (adInfo != null) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] Source竞价成功，adId：" + placementId + " atAdInfo:" + adInfo.getAdsourceId() + " ecpm:" + adInfo.getEcpm());
                    }
                    if (EcpmCalculator.mapNetworkFirmId(adInfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        // Computes the eCPM shortly after the bid is filled
                        timeoutFuture = AdExecutor.schedule(() -> reportSourceEcpm(adInfo), 30L, TimeUnit.MILLISECONDS);
                    }
                }
            }

            // Runs on AdExecutor and writes ecpm, which onNativeAdLoaded and showAd read. It
            // reports an AD_MOB bid as filled, with 0 when atNative has already been released.
            private void reportSourceEcpm(ATAdInfo adInfo) {
                if (atNative != null && adInfo != null) {
                    ecpm = EcpmCalculator.getEcpmFromLoaders(atNative, adInfo, "d");
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] 计算ecpm1：" + ecpm);
                    }
                    reportBidFilled(ecpm, OptAdPlatform.AdPlatFormId.AD_MOB);
                } else {
                    reportBidFilled(0, OptAdPlatform.AdPlatFormId.AD_MOB);
                }
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo adinfo, AdError error) {
                if (adinfo != null) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] Source竞价失败，adId：" + placementId + " atAdInfo:" + adinfo.getAdsourceId() + " ecpm:" + adinfo.getEcpm());
                    }
                    // Bid failures are reported only for AD_MOB sources; other networks are only
                    // logged.
                    if (EcpmCalculator.mapNetworkFirmId(adinfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        reportBidFailed(OptAdPlatform.AdPlatFormId.AD_MOB);
                    }
                }
            }
        });

        // Before a new request, a not-ready placement is removed from the loaded set, so the -2009
        // check in onNativeAdLoaded does not reject this load.
        if (atNative.checkAdStatus() == null || !atNative.checkAdStatus().isReady()) {
            removeLoadedAdId5();
        }
        atNative.makeAdRequest();
    }

    @Override
    public void loadAdWithBid(String bidResult, BidInfo bidInfo) {

    }

    @Override
    public void destroy() {
        reportConsumed();
        if (atNative != null && atNative.checkAdStatus() != null && atNative.checkAdStatus().getATTopAdInfo() != null) {
            ATAdInfo adInfo = atNative.checkAdStatus().getATTopAdInfo();
            if (null != adInfo) {
                if (EcpmCalculator.isAdmobCustom(adInfo.getExtInfoMap())) {
                    atNative.getNativeAd();
                }
            }
        }

        removeLoadedAdId5();
    }

    @Override
    public boolean showAd(NativeAdContainer adContainer) {
        reportConsumed();
        removeLoadedAdId5();

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [原生] 开始调用show，adId：" + adId);
        }
        if (atNative != null) {
            if (nativeAd == null) {
                nativeAd = atNative.getNativeAd();
            }
            if (nativeAd == null) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [原生] 展示失败33 nativeAd 为空");
                }
            }
            if (atNative.checkAdStatus() != null && atNative.checkAdStatus().getATTopAdInfo() != null) {
                ATAdInfo adInfo = atNative.checkAdStatus().getATTopAdInfo();
                if (null != adInfo) {
                    // For a custom-adapter result, one more NativeAd is pulled and discarded.
                    if (EcpmCalculator.isAdmobCustom(adInfo.getExtInfoMap())) {
                        atNative.getNativeAd();
                    }
                }
            }
        }
        if (nativeAd != null && adContainer != null) {
            try {
                // The header-bidding flag is true only for the SDK value 1. AD_MOB ads report the
                // computed ecpm field, and others report the SDK eCPM. Errors in this reporting
                // are swallowed, so they cannot stop the show.
                boolean isHeaBid = nativeAd.getAdInfo().isHeaderBiddingAdsource() == 1;
                double bidEcpm = 0;
                if (EcpmCalculator.mapNetworkFirmId(nativeAd.getAdInfo().getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                    bidEcpm = ecpm;
                } else {
                    bidEcpm = nativeAd.getAdInfo().getEcpm();
                }
                ToponClReporter.reportAsync(nativeAd, EcpmCalculator.mapNetworkFirmId(nativeAd.getAdInfo().getNetworkFirmId()), AdType.TYPE_NATIVE, requestId, bidEcpm, isHeaBid);
            } catch (Exception e) {
            }

            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [原生] 开始show，adId：" + adId);
            }
            nativeAd.setNativeEventListener(new ATNativeEventExListener() {
                @Override
                public void onAdClicked(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] 点击，adId：" + adId);
                    }
                    // Click reporting uses the firmId overload only when the network was
                    // identified.
                    if (firmId > -1) {
                        reportClick(firmId);
                    } else {
                        reportClick();
                    }
                }

                @Override
                public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo adInfo) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [原生] show成功，adId：" + adId);
                    }
                    if (firmId > -1) {
                        onAdShown(firmId);
                        // For AD_MOB impressions, an ad-value event built from the impression info
                        // is reported as well.
                        if (firmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                            AdEventData adEventData = EcpmCalculator.buildEcpmInfo(adInfo, 3);
                            reportAdValue(adEventData);
                        }
                    } else {
                        onAdShown();
                    }
                }

                @Override
                public void onAdVideoStart(ATNativeAdView atNativeAdView) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView atNativeAdView) {

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView atNativeAdView, int i) {

                }

                @Override
                public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean isConfirmed) {

                }
            });
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                    reportClose();
                }
            });
            // The listeners are already set, so they remain in place even when rendering returns
            // false.
            final TopOnNativeRenderer tr = new TopOnNativeRenderer(nativeAd);
            return tr.renderAd(adContainer);
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [原生] 展示失败3 nativeAd 为空");
        }
        return false;
    }

    /**
     * For AD_MOB-network ads, checked on the raw firm id, revenue uses the computed ecpm field;
     * every other network uses the SDK-reported eCPM. Null info reports nothing.
     */
    public final void applyEcpm(ATAdInfo adInfo) {
        if (null == adInfo) {
            return;
        }
        if (EcpmCalculator.isAdmobNetwork(adInfo.getNetworkFirmId())) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [原生] 计算ecpm2：" + ecpm);
            }
            reportRevenue(ecpm);
        } else {
            reportRevenue(adInfo.getEcpm());
        }
    }

    @Override
    public void onExpired() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [原生] 清除缓存，adId：" + adId);
        }
        // Clears the SDK's cached ads for the last loaded placement id.
        ATSDKGlobalSetting.clearCache(adId, -1);
    }

    @Override
    public void release() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [原生] 调用destroy");
        }
        // Nulling nativeAd after destory keeps showAd and getAspectRatio from reusing a destroyed
        // ad.
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }
        // Once atNative is null, isExpired reports true unless material was already fetched.
        atNative = null;
    }

    @Override
    public double getAspectRatio() {
        if (isExpired()) {
            return 0.0f;
        }
        if (atNative != null) {
            if (nativeAd == null) {
                nativeAd = atNative.getNativeAd();
                // Fetching here caches nativeAd for showAd and sets materialFetched, so isExpired
                // stays false afterwards.
                materialFetched = nativeAd != null;
            }
            if (nativeAd != null && nativeAd.getAdMaterial() != null) {
                float videoWidth = nativeAd.getAdMaterial().getVideoWidth();
                float videoHeight = nativeAd.getAdMaterial().getVideoHeight();
                float mainImageWidth = nativeAd.getAdMaterial().getMainImageWidth();
                float mainImageHeight = nativeAd.getAdMaterial().getMainImageHeight();

                if (videoWidth > 0 && videoHeight > 0) {
                    return videoWidth / videoHeight;
                } else if (mainImageWidth > 0 && mainImageHeight > 0) {
                    return mainImageWidth / mainImageHeight;
                }
            }
        }
        return 0.0f;
    }

    /**
     * Does nothing when the registry holds no ToponPlatform.
     */
    private void addLoadedAdId5() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).addLoadedAdId(adId);
        }
    }

    private void removeLoadedAdId5() {
        // Does nothing when the registry holds no ToponPlatform. Removing an id that is not
        // registered is also issued here, before a request and on show or destroy.
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }
}
