/*
 * Wraps a Google Mobile Ads interstitial for the ad manager's InterstitialAdBase. loadAd reads
 * floor and server CPM hints from its argument map and posts the SDK load to the main thread. On
 * success it wires paid-event and full-screen callbacks that forward revenue, impressions, clicks,
 * closes and show failures to the base class. The fields interstitialAd, adSourceId,
 * adSourceInstanceId, ecpm and clickCount are shared by the load callback, the SDK callbacks and
 * show, and the load callback is the only place interstitialAd is set, so show has an effect only
 * after a successful load. Click limits from AdConfig2 and forceClose finish ad activities found
 * on top of the activity stack.
 */
package admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import ads.lifecycle.ActivityTracker;

import app.config2.AdConfig2;

import app.AppContext;

import ecpm.EcpmFormat;
import ecpm.EcpmReporter;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import debug.DebugConfig;

import util.AdUtils;

import java.util.Map;
import java.util.Random;

public class AdmobInterstitialAd extends InterstitialAdBase<InterstitialAd> {

    /**
     * Prefixed to show-failure messages so reports identify this class.
     */
    public final String logTag = AdmobInterstitialAd.class.getSimpleName();
    /**
     * Empty until loadAd runs; every log line, ECPM report and cache key uses the unit id stored
     * here.
     */
    public String adId = "";

    public AdmobInterstitialAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    /**
     * Set only in onAdLoaded and cleared by release; show checks it for null, so show stays a
     * no-op until a load succeeds.
     */
    public InterstitialAd interstitialAd;
    /**
     * Bound to the main looper, so the SDK load call runs on the main thread whichever thread
     * calls loadAd.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Counts clicks during one showing; show resets it to 0, and both click limits in onAdClicked
     * are compared against this single counter.
     */
    public int clickCount = 0;
    /**
     * Filled from the loaded adapter's response info and read by AdmobUtils.getPlatformId, where a
     * result above -1 selects the platform-specific report variants.
     */
    public String adSourceId = "";
    public String adSourceInstanceId = "";

    /**
     * Formatted floor CPM saved on load when the floor is positive; the paid listener compares the
     * reported ECPM against it, and the initial -1.0 is never compared because that check also
     * needs a positive floor.
     */
    public double ecpm = -1.0;
    public boolean transparentForAdmob = false;

    /**
     * Receives the response info on each load through trackEcpm, and selectEcpm prefers its
     * getEcpm value over the cached one when it is not null.
     */
    public AdmobEcpmTracker reporter = new AdmobEcpmTracker();
    /**
     * Taken from the load arguments and passed with the chosen ECPM to AdmobReporter after a
     * successful load.
     */
    public String requestId = "";

    @Override
    public void loadAd(String unitId, Map<String, Object> arg) {
        // Both branches store the same unit id, so test mode does not change which id is loaded.
        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = unitId;
        } else {
            this.adId = unitId;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Admob] [插页] 开始加载，adId：" + adId);
                    }
                    final Context context = AppContext.getInstance().getContext();
                    String cpmForServer = "";
                    double cpmForFloor = -1.0;
                    double cpmForServerD = -1.0;
                    try {
                        if (arg != null) {
                            // Floor is passed in hundredths: "250" becomes 2.5 here, while the raw
                            // string goes unchanged into buildAdRequest.
                            cpmForServer = (String) arg.get("arg_cpm_for_floor");
                            if (!TextUtils.isEmpty(cpmForServer)) {
                                // If parsing throws, control jumps to the outer catch, so the
                                // server CPM, transparency flag and request id below are not read
                                // and the floor stays -1.0.
                                cpmForFloor = Double.parseDouble(cpmForServer) / 100d;
                            }
                            // The instanceof checks leave the defaults in place when a key is
                            // missing or holds another type.
                            try {
                                Object cpmForServerObj = arg.get("arg_cpm_for_server");
                                if (cpmForServerObj instanceof Double) {
                                    cpmForServerD = (double) cpmForServerObj;
                                }
                                Object transparentForAdmobObj = arg.get("arg_transparent_for_admob");
                                if (transparentForAdmobObj instanceof Boolean) {
                                    transparentForAdmob = (Boolean) transparentForAdmobObj;
                                }
                                Object requestIdObj = arg.get("arg_ad_request_id");
                                if (requestIdObj instanceof String) {
                                    requestId = (String) requestIdObj;
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                    }
                    // Final copies are needed because the load callback, paid listener and failure
                    // handler capture these values after loadAd has returned.
                    final double cpmForFloorLow = cpmForFloor;
                    final double cpmForServerLow = cpmForServerD;

                    // Callbacks for this request arrive later; nothing after this call in run
                    // depends on the result.
                    InterstitialAd.load(context, adId, AdmobUtils.buildAdRequest(context, cpmForServer).build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            ImmersiveModeHelper.applyImmersiveModeInterstitial(ad);
                            if (DebugConfig.enabled) {
                                AdLog.d("third", "[Admob] [插页] 加载成功，adId：" + adId + ", message：" + ad.getResponseInfo());
                            }
                            // Stored before the listeners are attached so show and the ECPM code
                            // below can use it once this callback returns.
                            interstitialAd = ad;
                            // Fires once revenue is known for a showing; it builds the event from
                            // the source ids read at load or show and reports it as both ad value
                            // and will-show.
                            ad.setOnPaidEventListener(adValue -> {
                                AdEventData eventData = AdmobUtils.buildEcpmInfo(2, adValue, adSourceId, adSourceInstanceId, reporter);
                                if (DebugConfig.enabled && eventData.getEcpm() <= 0) {
                                    // In debug builds only, a missing or zero ECPM is replaced
                                    // with a random whole number from 0 to 99 so later reporting
                                    // has a nonzero value.
                                    eventData.setEcpm(new Random().nextInt(100));
                                    AdLog.d("third", "[Admob] [插页] 测试广告生成随机展示ecpm = " + eventData.getEcpm());
                                }
                                // With a positive floor the impression is marked as bidding. A
                                // show ECPM is sent to EcpmReporter only when the formatted value
                                // differs from the one saved at load, for example 3.1 against a
                                // saved 2.5.
                                if (cpmForFloorLow > 0) {
                                    if (EcpmFormat.format(eventData.getEcpm()) != ecpm) {
                                        EcpmReporter.getInstance().reportShowEcpm(adId, eventData.getEcpm());
                                    }
                                    eventData.setBidding(true);
                                }

                                reportAdValue(eventData);
                                onAdWillShowWith(eventData);
                            });
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError error) {
                                    if (DebugConfig.enabled) {
                                        AdLog.d("third", "[Admob] [插页] show失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.toString());
                                    }
                                    // The SDK error code is reported with this class's tag and
                                    // unit id so failures can be traced to one placement.
                                    reportShowFailure(-4001, error.getCode(), logTag + " | adId = " + adId + " | " + error.toString());
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    if (DebugConfig.enabled) {
                                        AdLog.d("third", "[Admob] [插页] 关闭，adId：" + adId);
                                    }
                                    reportClose();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    if (DebugConfig.enabled) {
                                        AdLog.d("third", "[Admob] [插页] show成功，adId：" + adId);
                                    }
                                    // A recognised source id, one that maps to an id above -1,
                                    // reports the impression under that platform; otherwise the
                                    // base class default is used.
                                    int id = AdmobUtils.getPlatformId(adSourceId);
                                    if (id > -1) {
                                        onAdShown(id);
                                    } else {
                                        onAdShown();
                                    }
                                }

                                @Override
                                public void onAdClicked() {
                                    super.onAdClicked();
                                    if (DebugConfig.enabled) {
                                        AdLog.d("third", "[Admob] [插页] 点击，adId：" + adId);
                                    }
                                    int id = AdmobUtils.getPlatformId(adSourceId);
                                    if (id > -1) {
                                        reportClick(id);
                                    } else {
                                        reportClick();
                                    }
                                    // Incremented after the click is reported, so the limit checks
                                    // below include the current click.
                                    clickCount++;

                                    // 点击次数达到上限时关闭广告activity
                                    int googleClickLimit = AdConfig2.getInstance().getGoogleClickLimit();
                                    // A limit of zero or less turns the check off. With a limit of
                                    // 2, the second click finishes the top Google ad activity
                                    // unless auto-finish is disabled.
                                    if (googleClickLimit > 0) {
                                        if (clickCount >= googleClickLimit) {
                                            if (!AdConfig2.getInstance().isAutoFinishDisabled()) {
                                                finishGoogleAdActivity();
                                            }
                                        }
                                    }

                                    // The second limit is checked against the same clickCount, so
                                    // whichever limit is lower takes effect first.
                                    int facebookClickLimit = AdConfig2.getInstance().getFacebookClickLimit();
                                    if (facebookClickLimit > 0) {
                                        if (clickCount >= facebookClickLimit) {
                                            if (!AdConfig2.getInstance().isAutoFinishDisabled()) {
                                                finishFacebookAdActivity();
                                            }
                                        }
                                    }
                                }
                            });
                            // Load success is reported to EcpmReporter with the floor only when
                            // one was supplied, and the formatted floor is kept for the paid
                            // listener's comparison.
                            if (cpmForFloorLow > 0) {
                                EcpmReporter.getInstance().reportLoadSuccess(adId, cpmForFloorLow);
                                ecpm = EcpmFormat.format(cpmForFloorLow);
                            }
                            ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                            // When no adapter info is returned, the source ids keep their previous
                            // values.
                            AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                            if (loadedAdapterResponseInfo != null) {
                                adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                                adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                            }
                            // 跟踪向admob请求的ecpm
                            reporter.trackEcpm(adId, adSourceId, responseInfo);
                            // Exactly one of the select-and-report helpers runs on each path, so
                            // the base class always hears of the load success along with the
                            // chosen ECPM.
                            double usedEcpm;
                            try {
                                if (loadedAdapterResponseInfo != null) {
                                    int id = AdmobUtils.getPlatformId(adSourceId);
                                    if (id > -1) {
                                        usedEcpm = selectEcpmAndReportPlacement(cpmForFloorLow, id, cpmForServerLow);
                                    } else {
                                        usedEcpm = selectEcpmAndReportDefault(cpmForFloorLow, cpmForServerLow);
                                    }
                                } else {
                                    usedEcpm = selectEcpmAndReportDefault(cpmForFloorLow, cpmForServerLow);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                                usedEcpm = selectEcpmAndReportDefault(cpmForFloorLow, cpmForServerLow);
                            }
                            // admob可以兼容其他平台，这里需要根据平台id判断
                            AdmobReporter.collectAndReportAsync(ad, AdmobUtils.getPlatformId(adSourceId), AdType.TYPE_INTER, requestId, usedEcpm);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // 加载失败也需要上报ecpm
                            if (cpmForFloorLow > 0) {
                                EcpmReporter.getInstance().reportLoadFailed(adId, cpmForFloorLow);
                            }
                            if (DebugConfig.enabled) {
                                AdLog.d("third", "[Admob] [插页] 加载失败，adId：" + adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                            }
                            // The SDK error code goes out alongside this class's own failure code.
                            reportLoadFailure(-1001, loadAdError.getCode(), loadAdError.toString());
                        }
                    });
                } catch (Exception e) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Admob] [插页] 加载失败，adId：" + adId + " code：-2006 message：" + ThrowableLogHelper.exception(e));
                    }
                    // Exceptions thrown while reading arguments or starting the load are caught
                    // here and reported as a load failure with the exception text.
                    reportLoadFailure(-2006, 0, "load interstitial exception, platformId = 4error : " + ThrowableLogHelper.exception(e));
                }
            }
        });
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Admob] [插页] 开始调用show，adId：" + adId);
        }
        // Returns false without logging when no ad is loaded or no activity is given; otherwise it
        // returns true once show is requested, and a failed display is reported later through the
        // full-screen callback.
        if (interstitialAd != null && activity != null) {
            try {
                // Source ids are read again before showing so the click and impression callbacks
                // use this ad's adapter; a failure here is only printed and the show continues.
                ResponseInfo responseInfo = interstitialAd.getResponseInfo();
                AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo != null) {
                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Admob] [插页] 开始show，adId：" + adId);
            }
            // Reset per showing so click limits count only the clicks of this impression.
            clickCount = 0;
            interstitialAd.show(activity);
            return true;
        }
        return false;
    }

    /**
     * 关闭google 广告的activity
     */
    private void finishGoogleAdActivity() {
        // Finishes the top activity only when its class name contains the Google ad activity name
        // and it is not already finishing, so a click never closes an app screen.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            if (topActivity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")) {
                if (!topActivity.isFinishing()) {
                    topActivity.finish();
                }
            }
        }
    }

    /**
     * 关闭facebook 广告的activity
     */
    public final void finishFacebookAdActivity() {
        // Uses the same checks as the Google variant but matches class names containing the
        // Facebook ads package.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            if (topActivity.getClass().getName().contains("com.facebook.ads")) {
                if (!topActivity.isFinishing()) {
                    topActivity.finish();
                }
            }
        }
    }

    @Override
    public void release() {
        // Drops the loaded ad reference and nothing else, so later show calls return false until
        // another load succeeds.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    /**
     * 关闭广告activity
     * @return 是否关闭了广告activity
     */
    @Override
    public boolean forceClose() {
        // Returns true only when a matching ad activity was on top and finish was called; an
        // activity that is already finishing, or any other class name, yields false.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null) {
            if (topActivity.getClass().getName().contains("com.google.android.gms.ads.AdActivity")
                    || topActivity.getClass().getName().contains("com.facebook.ads")
                    || topActivity.getClass().getName().contains("com.mbridge.msdk")
                    || topActivity.getClass().getName().contains("sg.bigo.ads.")) {
                if (!topActivity.isFinishing()) {
                    topActivity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void loadAdWithBid(String strategyId, BidInfo strategy) {

    }

    /**
     * The ecpm argument is the floor. Values at or below 1e-12 count as absent, and a result of 0
     * means no revenue was reported.
     */
    private double selectEcpm(double ecpm, double cpmForServerLow) {
        double atEcpm;
        double selectedEcpm = 0;
        String cpmAdId = adId + "_" + String.valueOf(4);
        // 优先判断admob结果
        if (reporter.getEcpm() != null) {
            // The tracker value wins when present; otherwise the cache is read under the unit id
            // with "_4" appended.
            atEcpm = reporter.getEcpm();
        } else {
            // 其次判断缓存结果
            atEcpm = AdmobEcpmUtil.getInstance().getEcpm(cpmAdId);
        }
        if (ecpm > 1e-12) {
            if (atEcpm > 1e-12) {
                // With both values present the larger is reported, and a tie goes to the tracker
                // or cached value. Floor 2.5 against 1.8 reports 2.5.
                if (ecpm > atEcpm) {
                    selectedEcpm = ecpm;
                    reportRevenue(ecpm);
                } else {
                    selectedEcpm = atEcpm;
                    reportRevenue(atEcpm);
                }
            } else {
                // With only the floor present, it is reported just when it beats the server CPM.
                // Floor 2.5 against server 3.0 reports nothing and returns 0.
                if (ecpm > cpmForServerLow) {
                    selectedEcpm = ecpm;
                    reportRevenue(ecpm);
                }
            }
        } else {
            // With no floor, the tracker or cached value is used if present; otherwise nothing is
            // reported.
            if (atEcpm > 1e-12) {
                selectedEcpm = atEcpm;
                reportRevenue(atEcpm);
            }
        }
        return selectedEcpm;
    }

    /**
     * Same selection as the placement variant, but calls onAdLoadSuccess() instead of onAdLoadSuccess(int).
     */
    private double selectEcpmAndReportDefault(double ecpm, double cpmForServerLow) {
        double selectedEcpm = selectEcpm(ecpm, cpmForServerLow);
        onAdLoadSuccess();
        return selectedEcpm;
    }

    /**
     * Used when the source id maps to a known platform id, so load success is attributed to that
     * platform.
     */
    private double selectEcpmAndReportPlacement(double ecpm, int id, double cpmForServerLow) {
        double selectedEcpm = selectEcpm(ecpm, cpmForServerLow);
        onAdLoadSuccess(id);
        return selectedEcpm;
    }
}
