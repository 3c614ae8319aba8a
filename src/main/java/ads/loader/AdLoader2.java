/*
 * Wraps one configured ad instance for a single request. The constructor builds the
 * platform-specific ad through the subclass's createAd and applies request info and a cache
 * timeout. load initialises the ad's platform and only then asks the ad to load, and the listeners
 * built by createLoadListener or createAdListener turn the ad's events into AdCallback calls. The
 * cached eCPM, availability flag and last-notify time are shared state set by those listeners or
 * by callers. The listener field is read at each event, so setListener redirects later events, and
 * while it is null events are dropped.
 */
package ads.loader;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.callback.AdCallback;

import app.config2.PlatformRegistry;

import debug.DebugConfig;

import event.AdEventData;

import platform.AdError2;
import listeners.AdEventListener;
import adload.AdLoadListener2;
import callback.AdPlatformInitListener;

import signing.AdEventTracker;

import java.util.Map;
import java.util.UUID;

public abstract class AdLoader2<T extends ActualAd> {

    public final String tag = AdLoader2.class.getSimpleName();

    public final long requestId;

    /**
     * Not final and assigned only after createAd has run, so it is still null inside createAd;
     * load and its failure reports call toString on it, so it must be set before load.
     */
    public UUID requestUuid;

    public final String placement;

    public final String adUnitId;

    // 缓存的广告实体
    public final T ad;

    public final OptAdInfoInner adInfo;

    /**
     * Stays at -1 until a value is cached; getEcpm treats anything below 1e-10, including this -1
     * and 0, as unset.
     */
    public double ecpm = -1;

    // 缓存的时间
    public long lastNotifyTime = 0L;

    // 是否可用的标识
    public boolean available = false;

    public AdCallback listener;

    public OptAdInfoInner getAdUnit() {
        return adInfo;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The placement the strategy loader loaded this ad for: the bases hand it in the adUnitId slot.
     */
    public String getPlacementId() {
        return adUnitId;
    }

    /**
     * Reads adInfo without a null check, so it needs a non-null adInfo, as getInstanceId does.
     */
    public String getDescription() {
        return "adId:" + adInfo.getAdId() + " instance:" + adInfo.getInstanceId() + " platform:" + adInfo.getPlatformId();
    }

    /**
     * The listener is stored before createAd so listeners built there forward to it, but
     * requestUuid is assigned afterwards; Java also runs this before subclass field initialisers,
     * so createAd must not rely on subclass fields.
     */
    public AdLoader2(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
        this.requestId = requestId;
        this.placement = placement;
        this.adInfo = adInfo;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.ad = createAd(adInfo);
        if (this.ad != null) {
            this.ad.setRequestInfo(requestId, placement, adUnitId, adInfo);
            // The expired time is multiplied by 1000, e.g. 30 becomes 30000; both calls are
            // skipped when createAd returns null.
            this.ad.setCacheTimeout(adInfo.getAdExpiredTime() * 1000L);
        }

        this.requestUuid = requestUuid;
    }

    /**
     * Called once from the constructor; the result becomes the final ad field, so a null result
     * leaves load, release and getAd working on a null ad.
     */
    public abstract T createAd(OptAdInfoInner adInfo);

    /**
     * Falls back to the configured weight eCPM while no positive value is cached: with ecpm at -1
     * and a weight of 2.5 it returns 2.5, with ecpm 0.8 it returns 0.8, and with no adInfo it
     * returns 0.
     */
    public double getEcpm() {
        if (ecpm < 0.0000000001) {
            if (adInfo == null) {
                return 0;
            } else {
                return adInfo.getWeightEcpm();
            }
        }
        return ecpm;
    }

    public boolean isAvailable() {
        return available;
    }

    public long getInstanceId() {
        return adInfo.getInstanceId();
    }

    /**
     * Delegates to the ad, so it needs createAd to have returned a non-null ad.
     */
    public void release() {
        ad.release();
    }

    public T getAd() {
        return ad;
    }

    /**
     * Looks up the platform for adInfo's platform id, initialises it and loads the ad with the
     * given extras only after init succeeds; failure paths report through notifyFailed plus a
     * failed load event with zero duration instead of throwing.
     */
    public void load(@NonNull final Map<String, Object> extras) {
        final AdPlatform platform = PlatformRegistry.getInstance().getPlatform(adInfo.getPlatformId());
        if (platform != null) {
            AdPlatform pf = platform;
            AdPlatform fallback = null;
            // platforms 29, 28 and 32 are initialised through another registered platform
            if (pf.getAdPlatformId() == OptAdPlatform.AdPlatFormId.GAM
                    || pf.getAdPlatformId() == OptAdPlatform.AdPlatFormId.A4G
                    || pf.getAdPlatformId() == OptAdPlatform.AdPlatFormId.REKLAMUP) {
                fallback = pf;
                pf = selectPlatform(pf);
            }
            // Copied into an effectively final local so the anonymous init listener can capture
            // it; it stays null for every other platform id.
            final AdPlatform original = fallback;
            pf.init(new AdPlatformInitListener() {
                @Override
                public void onInitFailure(int p, @NonNull AdError2 error) {
                    // Init failures use -2007 as the error type and carry the platform's own code
                    // and message as the error code and text.
                    notifyFailed(adInfo.getAdType(), -2007, error.getCode(), error.getMessage());
                    AdEventTracker.reportLoad(adInfo, 0L, null, false, requestUuid.toString());
                }

                @Override
                public void onInitSuccess(int p) {
                    if (original != null) {
                        // Init may have run on a different selected platform, so the looked-up
                        // platform is flagged as initialised here.
                        original.setInitSucceed();
                    }
                    // The load result comes back later through the listener the ad was created
                    // with, not through this callback.
                    ad.load(extras);
                }
            });
        } else if (platform == null) {
            if (DebugConfig.enabled) {
                AdLog.d("framework", "loadAd 平台不支持");
            }
            // A platform id with no registered platform fails at once with the not-supported error
            // and no init attempt.
            notifyFailed(adInfo.getAdType(), OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getCode(), 0, OptAdErrorEnum.ERROR_INIT_PLATFORM_NOT_SUPPORTED.getMsg());
            AdEventTracker.reportLoad(adInfo, 0L, null, false, requestUuid.toString());
        } else {
            notifyFailed(adInfo.getAdType(), OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getCode(), 0, OptAdErrorEnum.ERROR_INIT_PLATFORM_APPLICATION.getMsg());
            AdEventTracker.reportLoad(adInfo, 0L, null, false, requestUuid.toString());
        }
    }

    /**
     * Returns the first registered platform in the order AD_MOB, GAM, A4G, REKLAMUP, falling back
     * to def. For a REKLAMUP ad with GAM registered but not AD_MOB, GAM is returned; with none of
     * the first three registered, the REKLAMUP platform itself comes back. From load, def is
     * always registered, so the result is never null there.
     */
    public final AdPlatform selectPlatform(AdPlatform def) {
        AdPlatform pf = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.AD_MOB);
        if (pf == null) {
            pf = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.GAM);
        }
        if (pf == null) {
            pf = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.A4G);
        }
        if (pf == null) {
            pf = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.REKLAMUP);
        }
        if (pf == null) {
            pf = def;
        }
        return pf;
    }

    /**
     * Stamps lastNotifyTime before forwarding even when no listener is set; the callback receives
     * the loader's own adInfo and adUnitId, not the info held by the ad.
     */
    public final void notifyLoaded(int adType, int adSubType, ActualAd ad) {
        lastNotifyTime = System.currentTimeMillis();
        if(listener != null){
            listener.onAdLoaded(adType, adUnitId, adInfo, ad);
        }
    }

    /**
     * Appends the loader's adUnitId so the callback can tell which unit failed.
     */
    public final void notifyFailed(int adType, int errorType, int errorCode, String msg) {
        if(listener != null){
            listener.onAdFailed(adType, errorType, errorCode, msg,adUnitId);
        }
    }

    /**
     * Forwards to onAdLateLoaded; both listener factories route their late-load events here.
     */
    public final void notifyClosed() {
        if(listener != null){
            listener.onAdLateLoaded();
        }
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * Any value, including 0 or a negative one, is stored as given; getEcpm decides later whether
     * to use it.
     */
    public void setEcpm(double ecpm) {
        if (DebugConfig.enabled) {
            AdLog.d("framework", "设置Cache Ecpm：" + ecpm);
        }
        this.ecpm = ecpm;
    }

    /**
     * Builds the listener NativeLoader hands to its ad. Load results go through notifyLoaded and
     * notifyFailed, eCPM reports are cached via setEcpm, bid events pass straight through, and
     * display events report the ad's own info when it has one, otherwise the loader's adInfo;
     * those display handlers call getAdInfoInner on the ad argument, so it must not be null.
     */
    public AdLoadListener2 createLoadListener() {
        return new AdLoadListener2() {
            @Override
            public void onAdLoad(int adType, int adSubType, String s, ActualAd ad) {
                AdLoader2.this.notifyLoaded(adType, adSubType, ad);
            }

            @Override
            public void onAdLoadFail(int adType, int adSubType, String s, int errorType,
                          int errorCode, String errorMsg, ActualAd ad) {
                AdLoader2.this.notifyFailed(adType, errorType, errorCode, errorMsg);
            }

            @Override
            public void onAdLateLoaded(int adType, int closeType, String s, ActualAd ad) {
                AdLoader2.this.notifyClosed();
            }

            @Override
            public void onAdConsumed() {
                if (listener != null) {
                    listener.onAdConsumed();
                }
            }

            @Override
            public void onBidEnded(double ecpm) {
                if (listener != null) {
                    listener.onBidEnded(ecpm);
                }
            }

            @Override
            public void onBidFailed(int platformId) {
                if (listener != null) {
                    listener.onBidFailed(platformId);
                }
            }

            @Override
            public void onBidFilled(double ecpm, int platformId) {
                if (listener != null) {
                    listener.onBidFilled(ecpm, platformId);
                }
            }

            @Override
            public void onEcpmLoaded(double ecpm) {
                // Each report overwrites the cached value, so the last one before getEcpm is the
                // one used.
                AdLoader2.this.setEcpm(ecpm);
            }

            @Override
            public void onAdClick(int adType, int clickType, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdClicked(adType, adInfo, ad);
                }
            }

            @Override
            public void onAdClosed(int adType, int showType, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdClosed(adType, adInfo, ad);
                }
            }

            @Override
            public void onAdShown(int adType, int skipType, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdShown(adType, adInfo, ad);
                }
            }

            @Override
            public void onAdRewarded(int adType, int impressionType, String s, int amount, ActualAd ad) {
                if (listener != null) {
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdRewarded(adType, adInfo, ad, amount);
                }
            }

            @Override
            public void onAdShowFail(int adType, int adSubType, String s, int errorCode, int subCode, String errorMessage, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdShowFail(adType, adInfo, ad, errorCode, subCode, errorMessage);
                }
            }

            @Override
            public void onAdEvent(AdEventData adEventData, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdPlatformEvent(adEventData, adInfo, ad);
                }
            }

            @Override
            public void onDefaultEcpm(double ecpm) {
                // the reported value is ignored, the configured weight eCPM is cached instead
                AdLoader2.this.setEcpm(adInfo.getWeightEcpm());
            }

            @Override
            public void onAdLandingOpened(int i, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdLandingOpened(adInfo, ad);
                }
            }
        };
    }

    /**
     * Same routing as createLoadListener for an AdEventListener, plus onAdPrepare, which ignores
     * cmd and info and reports the loader's own adInfo and ad because the event carries no ad.
     */
    public AdEventListener createAdListener() {
        return new AdEventListener() {
            @Override
            public void onAdLoad(int adType, int p2, String s, ActualAd ad) {
                AdLoader2.this.notifyLoaded(adType, p2, ad);
            }

            @Override
            public void onAdLoadFail(int adType, int p2, String s, int errorType,
                          int errorCode, String errorMsg, ActualAd ad) {
                AdLoader2.this.notifyFailed(adType, errorType, errorCode, errorMsg);
            }

            @Override
            public void onAdLateLoaded(int adType, int p2, String s, ActualAd ad) {
                AdLoader2.this.notifyClosed();
            }

            @Override
            public void onAdConsumed() {
                if (listener != null) {
                    listener.onAdConsumed();
                }
            }

            @Override
            public void onDefaultEcpm(double ecpm) {
                // the reported value is ignored, the configured weight eCPM is cached instead
                AdLoader2.this.setEcpm(adInfo.getWeightEcpm());
            }

            @Override
            public void onBidEnded(double ecpm) {
                if (listener != null) {
                    listener.onBidEnded(ecpm);
                }
            }

            @Override
            public void onBidFailed(int platformId) {
                if (listener != null) {
                    listener.onBidFailed(platformId);
                }
            }

            @Override
            public void onBidFilled(double ecpm, int platformId) {
                if (listener != null) {
                    listener.onBidFilled(ecpm, platformId);
                }
            }

            @Override
            public void onEcpmLoaded(double ecpm) {
                AdLoader2.this.setEcpm(ecpm);
            }

            @Override
            public void onAdPrepare(int cmd, String info) {
                if (listener != null) {

                    listener.onAdPrepared(adInfo, ad);
                }

            }

            @Override
            public void onAdClick(int adType, int clickType, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdClicked(adType, adInfo, ad);
                }
            }

            @Override
            public void onAdClosed(int adType, int showType, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdClosed(adType, adInfo, ad);
                }
            }

            @Override
            public void onAdShown(int adType, int skipType, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdShown(adType, adInfo, ad);
                }
            }

            @Override
            public void onAdRewarded(int adType, int impressionType, String s, int amount, ActualAd ad) {
                if (listener != null) {
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdRewarded(adType, adInfo, ad, amount);
                }
            }

            @Override
            public void onAdShowFail(int adType, int adSubType, String s, int errorCode, int subCode, String errorMessage, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    listener.onAdShowFail(adType, adInfo, ad, errorCode, subCode, errorMessage);
                }
            }

            @Override
            public void onAdEvent(AdEventData adEventData, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    // The event data is passed on unchanged, only paired with the resolved info.
                    listener.onAdPlatformEvent(adEventData, adInfo, ad);
                }
            }

            @Override
            public void onAdLandingOpened(int i, String s, ActualAd ad) {
                if(listener != null){
                    OptAdInfoInner adInfo =  AdLoader2.this.adInfo;
                    if (ad.getAdInfoInner() != null) {
                        adInfo = ad.getAdInfoInner();
                    }
                    // Only the resolved info and the ad are forwarded; the int and string
                    // arguments are dropped.
                    listener.onAdLandingOpened(adInfo, ad);
                }
            }
        };
    }
}
