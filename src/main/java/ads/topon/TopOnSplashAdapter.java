package ads.topon;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDKGlobalSetting;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.RewardAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.AdExecutor;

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

/**
 * The TopOn app-open (splash) adapter, on the model of ToponInterstitialAdapter. It keeps one
 * ATSplashAd and registers its adId with platform 26 while a loaded ad is unshown; show puts the
 * splash into the activity's content view.
 */
public class TopOnSplashAdapter extends RewardAdBase<ATSplashAd> {
    public ATSplashAd splashAd;
    public String adId = "";
    public RunnableScheduledFuture<?> delayedTask;
    /**
     * This is -1 until a load callback maps a firm id.
     */
    public int networkFirmId = -1;
    public double ecpm = 0d;
    public String requestId = "";

    public TopOnSplashAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    private void addLoadedAdId() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).addLoadedAdId(adId);
        }
    }

    private void removeLoadedAdId() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
        if (adPlatform instanceof ToponPlatform) {
            ((ToponPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    @Override
    public boolean isExpired() {
        return splashAd == null || !splashAd.isAdReady();
    }

    @Override
    public void loadAd(int type, String adId, Map<String, Object> extra) {
        ToponPlatform.setMetaPlatformEnable(false, adId);
        this.adId = adId;
        if (extra != null) {
            Object requestId = extra.get("arg_ad_request_id");
            if (requestId instanceof String) {
                this.requestId = (String) requestId;
            }
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Topon] [开屏] 开始加载，adId：" + adId);
        }
        Context ctx = AppContext.getInstance().getContext();
        splashAd = new ATSplashAd(ctx, adId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                double reportEcpm = 0;
                ATAdInfo atAdInfo = splashAd == null ? null : splashAd.checkAdStatus().getATTopAdInfo();
                if (atAdInfo != null) {
                    networkFirmId = EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId());
                    if (networkFirmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        if (delayedTask != null) {
                            AdExecutor.cancel(delayedTask);
                        }
                        // The splash eCPM, then the value saved during bidding, then an estimate.
                        reportEcpm = EcpmCalculator.getSplashEcpm(atAdInfo);
                        if (!(reportEcpm > 0)) {
                            reportEcpm = ecpm;
                            if (!(reportEcpm > 0)) {
                                reportEcpm = EcpmCalculator.estimateEcpm(EcpmCalculator.probeStart, EcpmCalculator.probeLimit, atAdInfo.getPlacementId());
                            }
                        }
                    }
                }
                reportBidEnded(reportEcpm);

                AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TOPON);
                if (!(adPlatform instanceof ToponPlatform)) {
                    reportLoadFailure(-2006, 0, "load splash exception, platformId = 26error : adPlatform error adId : " + adId);
                    return;
                }
                if (((ToponPlatform) adPlatform).hasLoadedAdId(adId)) {
                    reportLoadFailure(-2009, 0, "load splash exception, platformId = 26error : ad has loaded adId : " + adId);
                    return;
                }
                if (atAdInfo == null) {
                    reportLoadFailure(-9999, 0, "failedToReceiveAd");
                    return;
                }
                // Custom AdMob adapters are forced to fail, before the id is registered.
                if (EcpmCalculator.isAdmobCustom(atAdInfo.getExtInfoMap())) {
                    reportConsumed();
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Topon] [开屏] 加载到自定义Adapter，强制失败，adId：" + adId);
                    }
                    reportLoadFailure(3, 0, "load failed custom");
                    return;
                }
                addLoadedAdId();
                boolean isHeaderBiddingSource = atAdInfo.isHeaderBiddingAdsource() == 1;
                if (EcpmCalculator.isAdmobNetwork(atAdInfo.getNetworkFirmId())) {
                    reportRevenue(reportEcpm);
                } else {
                    reportEcpm = atAdInfo.getEcpm();
                    reportRevenue(reportEcpm);
                }
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [开屏] 加载成功，adId：" + adId);
                }
                onAdLoadSuccess(networkFirmId);
                ToponClReporter.reportAsync(splashAd, networkFirmId, AdType.TYPE_OPEN, requestId, reportEcpm, isHeaderBiddingSource);
            }

            @Override
            public void onNoAdError(AdError adError) {
                reportBidEnded(0);
                String message = "failedToReceiveAd";
                int code = -100;
                if (adError != null) {
                    message = adError.getDesc();
                    try {
                        code = Integer.parseInt(adError.getCode());
                    } catch (Exception e) {
                        code = -100;
                    }
                }
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Topon] [开屏] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                }
                reportLoadFailure(-1001, code, message);
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                if (networkFirmId > -1) {
                    onAdShown(networkFirmId);
                    if (networkFirmId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                        AdEventData data = EcpmCalculator.buildEcpmInfo(atAdInfo, 5);
                        reportAdValue(data);
                    }
                } else {
                    onAdShown();
                }
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                if (networkFirmId > -1) {
                    reportClick(networkFirmId);
                } else {
                    reportClick();
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo) {
                reportClose();
            }
        });
        if (!splashAd.isAdReady()) {
            removeLoadedAdId();
        }
        splashAd.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                // An AdMob bid reports its price 30 ms later, unless the load has settled it.
                if (atAdInfo != null && EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                    delayedTask = AdExecutor.schedule(() -> {
                        ecpm = splashAd == null ? 0 : EcpmCalculator.getEcpmFromLoaders(splashAd, atAdInfo, "d");
                        reportBidFilled(ecpm, OptAdPlatform.AdPlatFormId.AD_MOB);
                    }, 30L, TimeUnit.MILLISECONDS);
                }
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                if (atAdInfo != null && EcpmCalculator.mapNetworkFirmId(atAdInfo.getNetworkFirmId()) == OptAdPlatform.AdPlatFormId.AD_MOB) {
                    reportBidFailed(OptAdPlatform.AdPlatFormId.AD_MOB);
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
        });
        HashMap<String, Object> localExtra = new HashMap<>();
        EcpmCalculator.addImmersiveFlag(localExtra);
        splashAd.setLocalExtra(localExtra);
        splashAd.loadAd();
    }

    @Override
    public void loadAdWithBid(int bidId, String adId, BidInfo info) {
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        reportConsumed();
        removeLoadedAdId();
        if (splashAd != null && splashAd.isAdReady() && activity != null) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Topon] [开屏] 开始show，adId：" + adId);
            }
            splashAd.show(activity, activity.findViewById(android.R.id.content));
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        reportConsumed();
        removeLoadedAdId();
    }

    @Override
    public void onExpired() {
        ATSDKGlobalSetting.clearCache(adId, -1);
    }

    @Override
    public void release() {
        splashAd = null;
    }
}
