/*
 * Loads and displays a Google Mobile Ads banner, reporting load, impression, click, close and
 * paid-value events through the base class. loadAd picks the ad unit, then posts to the
 * main-thread handler, where it builds a new AdView, reads price values from extras, attaches
 * listeners and starts the request. On load, pickEcpm chooses between the request's floor price
 * and a cached price from the tracker or AdmobEcpmUtil, and the chosen value goes to
 * AdmobReporter. The shown and showPending flags are shared by show and the impression callback,
 * so an impression that arrives before show is still reported once show attaches the view.
 */
package admob;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.admanager.log.ThrowableLogHelper;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optUtils.AdmobEcpmUtil;

import ads.lifecycle.ActivityTracker;

import app.AppContext;

import ecpm.EcpmFormat;
import ecpm.EcpmReporter;

import bid.BidInfo;

import collector.AdType;

import event.AdEventData;

import debug.DebugConfig;

import util.AdUtils;

import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class AdmobBannerAd extends BannerAdBase<AdView> {

    private final String TAG = AdmobBannerAd.class.getSimpleName();

    /**
     * Rebuilt on every loadAd run on the main thread and cleared by destroy; show returns false
     * while it is null.
     */
    private AdView adView;
    /**
     * Set by show; onAdImpression reports the impression directly only when this is already true.
     */
    private boolean shown;
    /**
     * Set when an impression arrives before show, so that show reports it after adding the view.
     */
    private boolean showPending;
    /**
     * Copied from the loadAd argument; the value 1002 selects the medium rectangle size here and a
     * fixed 300x250 dp layout in show.
     */
    private int bannerStyle = -1;

    private String adUnitId = "";
    private Handler mainHandler;
    private String adSourceId = "";
    private String adSourceInstanceId = "";
    /**
     * Formatted bidding price stored in onAdLoaded only when the request's price is positive; the
     * paid-event listener compares against it. It stays -1 otherwise.
     */
    private double ecpm = -1;
    private String requestId = "";

    /**
     * Holds the price that trackEcpm derives from the response; pickEcpm prefers it over
     * AdmobEcpmUtil whenever it is non-null.
     */
    private AdmobEcpmTracker priceHolder;

    public AdmobBannerAd(AdEventListener adEventListener) {
        super(adEventListener);
        // All AdView creation and loading is posted here, so loadAd can be called from any thread.
        mainHandler = new Handler(Looper.getMainLooper());
        priceHolder = new AdmobEcpmTracker();
    }

    @Override
    public void loadAdWithBid(String slotId, final int adStyle, BidInfo bidInfo, @NonNull final Map<String, Object> extras) {
    }

    @Override
    public void loadAd(String slotId, final int bannerStyle, @NonNull final Map<String, Object> extras) {
        // In test mode the slot id from the caller is ignored and a fixed unit id is used.
        if (AdUtils.isTestMode(getPlatformId())) {
            this.adUnitId = "ca-app-pub-3940256099942544/6300978111";
        } else {
            this.adUnitId = slotId;
        }
        // adaptive 标记是否自适应
        final boolean adaptive = Objects.equals(extras.get("arg_ad_banner_style"), Integer.valueOf(40101));
        // All three flags compare the same extras entry against different values, so at most one
        // of them is true.
        final boolean collapsible = Objects.equals(extras.get("arg_ad_banner_style"), Integer.valueOf(40102));
        final boolean anchored = Objects.equals(extras.get("arg_ad_banner_style"), Integer.valueOf(40103));

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // Both flags are reset before the new view exists, so callbacks from this load
                // start from a not-shown state.
                shown = false;
                showPending = false;
                Context context = null;
                // Collapsible and anchored banners use the top activity as context; every other
                // case, or a missing activity, falls back to the application context.
                if (collapsible || anchored) {
                    context = ActivityTracker.getInstance().getTopActivity();
                }
                if (context == null) {
                    context = AppContext.getInstance().getContext();
                }

                adView = new AdView(context);
                AdmobBannerAd.this.bannerStyle = bannerStyle;
                adView.setAdSize(buildAdSize(context, bannerStyle, adaptive));
                adView.setAdUnitId(adUnitId);

                String cpmSalePrice = "";
                double cpmPrice = -1;
                double floorCpmForServer = -1;
                try {
                    if (extras != null) {
                        cpmSalePrice = (String) extras.get("arg_cpm_for_floor");
                        // The floor string is divided by 100, so "150" becomes 1.5; an empty or
                        // null string gives -1, and a non-numeric string throws, which the outer
                        // catch turns into -1 for both prices.
                        cpmPrice = TextUtils.isEmpty(cpmSalePrice) ? -1 : Double.parseDouble(cpmSalePrice) / 100.0d;

                        try {
                            // Only a Double is accepted; any other type leaves the server floor at
                            // -1.
                            floorCpmForServer = extras.get("arg_cpm_for_server") instanceof Double ? (Double) extras.get("arg_cpm_for_server") : -1;
                            if (extras.get("arg_ad_request_id") instanceof String) {
                                requestId = (String) extras.get("arg_ad_request_id");
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    cpmPrice = -1;
                    floorCpmForServer = -1;
                }
                // This local shadows the ecpm field; the listeners below capture the parsed
                // request price, while AdmobBannerAd.this.ecpm is the formatted copy stored on
                // load.
                final double ecpm = cpmPrice;
                final double floorCpm = floorCpmForServer;

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [Banner] 加载成功，adId：" + adUnitId +
                                    " Collapsible" + ":" + adView.isCollapsible() + ", message：" + adView.getResponseInfo());
                        }
                        // A non-positive request price means no bidding price was passed, so
                        // nothing goes to EcpmReporter and the field keeps its previous value.
                        if (ecpm > 0) {
                            EcpmReporter.getInstance().reportLoaded(adUnitId, ecpm);
                            AdmobBannerAd.this.ecpm = EcpmFormat.format(ecpm);
                        }

                        AdapterResponseInfo adapterResponseInfo = null;
                        ResponseInfo responseInfo = adView.getResponseInfo();
                        if (responseInfo != null) {
                            adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                        }

                        if (adapterResponseInfo != null) {
                            adSourceId = adapterResponseInfo.getAdSourceId();
                            adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
                        }
                        // Must run before pickEcpm below, because pickEcpm reads the tracker's
                        // price.
                        priceHolder.trackEcpm(adUnitId, adSourceId, responseInfo);

                        double tempEcpm;
                        try {
                            if (adapterResponseInfo != null) {
                                // A value above -1 means the ad source maps to a known platform,
                                // and success is reported with that level; otherwise the plain
                                // success callback is used.
                                int platformId = AdmobUtils.getPlatformId(adSourceId);
                                if (platformId > -1) {
                                    tempEcpm = pickEcpmAndLevel(ecpm, platformId, floorCpm);
                                } else {
                                    tempEcpm = pickEcpmAndFallback(ecpm, floorCpm);
                                }
                            } else {
                                tempEcpm = pickEcpmAndFallback(ecpm, floorCpm);
                            }
                        } catch (Exception adapterFailException) {
                            adapterFailException.printStackTrace();
                            tempEcpm = pickEcpmAndFallback(ecpm, floorCpm);
                        }
                        // The reported value is the one pickEcpm returned, which may be 0 when no
                        // price beats the floor.
                        AdmobReporter.collectAndReportAsync(
                                adView,
                                AdmobUtils.getPlatformId(adSourceId),
                                AdType.TYPE_BANNER,
                                requestId,
                                tempEcpm
                        );
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        if (ecpm > 0) {
                            EcpmReporter.getInstance().reportLoadFailed(adUnitId, ecpm);
                        }
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [Banner] 加载失败，adId：" + adUnitId +
                                    " code：" + error.getCode() +
                                    " message：" + error.toString());
                        }
                        // The SDK error code is passed on as the secondary code beside the fixed
                        // -1001 failure code.
                        reportLoadFailure(-1001, error.getCode(), "AdMob no msg, BannerAd Load Fail, errorMsg = "
                                + error.toString());
                    }

                    @Override
                    public void onAdOpened() {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [Banner] 点击，adId：" + adUnitId);
                        }
                        // The source id is the one captured at load or show time; an unmapped
                        // source reports a click without a platform.
                        int platformId = AdmobUtils.getPlatformId(adSourceId);
                        if (platformId > -1) {
                            reportClick(platformId);
                        } else {
                            reportClick();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [Banner] 关闭，adId：" + adUnitId);
                        }

                        reportClose();
                    }

                    @Override
                    public void onAdImpression() {
                        // When show has not run yet, the impression is only remembered; show then
                        // makes the onAdShown call.
                        if (shown) {
                            if (DebugConfig.DEBUG) {
                                AdLog.d("third", "[Admob] [Banner] show成功，adId：" + adUnitId);
                            }
                            int platformId = AdmobUtils.getPlatformId(adSourceId);
                            if (platformId > -1) {
                                onAdShown(platformId);
                            } else {
                                onAdShown();
                            }
                        } else {
                            showPending = true;
                        }
                    }
                });

                adView.setOnPaidEventListener(adValue -> {
                    // Builds the event from the paid value, the adapter ids captured at load or
                    // show, and the tracker's price.
                    AdEventData adEventData = AdmobUtils.buildEcpmInfo(1, adValue, adSourceId, adSourceInstanceId, priceHolder);
                    // In debug builds a zero or negative paid value is replaced by a random
                    // integer from 0 to 99 so that reporting can be exercised.
                    if (DebugConfig.DEBUG && adEventData.getEcpm() <= 0) {
                        adEventData.setEcpm(new Random().nextInt(100));
                        AdLog.d("third", "[Admob] [Banner] 测试广告生成随机展示ecpm = " + adEventData.getEcpm());
                    }
                    if (ecpm > 0) {
                        // Both sides are formatted the same way, so a difference means the paid
                        // price moved away from the bidding price given at load; example: load
                        // price 1.5 and paid 1.8 triggers reportShowEcpm.
                        if (EcpmFormat.format(adEventData.getEcpm()) != AdmobBannerAd.this.ecpm) {
                            // 广告价格更新
                            EcpmReporter.getInstance().reportShowEcpm(adUnitId, adEventData.getEcpm());
                        }
                        // Any event for a banner loaded with a positive request price is marked as
                        // a bidding event.
                        adEventData.setBidding(true);
                    }
                    // 上报ecpm
                    reportAdValue(adEventData);
                    // Runs for every paid event, after the value has been reported.
                    onAdWillShowWith(adEventData);
                });


                try {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[Admob] [Banner] 开始加载，adId：" + adUnitId);
                    }
                    // Direction is 0 by default, 1 for collapsible and 2 for anchored, and the
                    // anchored check comes last so it wins.
                    int direction = collapsible ? 1 : 0;
                    direction = anchored ? 2 : direction;
                    // The raw floor string, not the divided price, goes into the request.
                    adView.loadAd(AdmobUtils.buildCollapsibleRequest(context, cpmSalePrice, direction).build());
                } catch (Throwable throwable) {
                    try {
                        if (DebugConfig.DEBUG) {
                            AdLog.d("third", "[Admob] [Banner] 加载失败，adId：" + adUnitId +
                                    " code：-2006" +
                                    " message：" + ThrowableLogHelper.exception(throwable));
                        }
                        // Any throwable from building or starting the request is reported with
                        // code -2006; the inner catch keeps a failure while reporting from
                        // escaping the posted task.
                        reportLoadFailure(-2006,
                                0,
                                "load banner exception, platformId = 4error : "
                                        + ThrowableLogHelper.exception(throwable));
                    } catch (Throwable ignored) {
                    }
                }
            }
        });

    }

    @Override
    public boolean show(ViewGroup bannerView) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[Admob] [Banner] 开始调用show，adId：" + adUnitId);
        }
        // Set before the null check, so an impression arriving later is reported directly even if
        // this call returns false.
        shown = true;
        if (adView != null) {
            try {
                // Refreshes the adapter ids in case the response came after onAdLoaded read them,
                // so later click and impression reports use the loading source.
                if (adView.getResponseInfo() != null) {
                    AdapterResponseInfo adapterResponseInfo = adView.getResponseInfo().getLoadedAdapterResponseInfo();
                    if (adapterResponseInfo != null) {
                        adSourceId = adapterResponseInfo.getAdSourceId();
                        adSourceInstanceId = adapterResponseInfo.getAdSourceInstanceId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The container is emptied first so the banner is its only child.
            bannerView.removeAllViews();
            if (bannerStyle == 1002) {
                bannerView.addView(adView, AdUtils.dpToPx(300.0F), AdUtils.dpToPx(250.0F));
            } else {
                // In a FrameLayout the banner spans the width, wraps its height and is centred;
                // other containers get default layout parameters.
                if (bannerView instanceof FrameLayout) {
                    bannerView.addView(adView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.CENTER));
                } else {
                    bannerView.addView(adView);
                }
            }
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[Admob] [Banner] 开始show，直接回调show成功，adId：" + adUnitId);
            }
            // Completes an impression that was deferred because it arrived before this call.
            if (showPending) {
                int platformId = AdmobUtils.getPlatformId(adSourceId);
                if (platformId > -1) {
                    onAdShown(platformId);
                } else {
                    onAdShown();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * The adaptive flag takes precedence over the 1002 style; any other style gets an anchored
     * adaptive size for the current orientation.
     */
    private AdSize buildAdSize(Context context, int bannerStyle, boolean adaptive) {
        // Determine the screen width (less decorations) to use for the ad width.
        final int adWidth = getScreenWidthDp(context);

        if (adaptive) {
            // Get adaptive ad size and return for setting on the ad view.
            final AdSize adSize = AdSize.getInlineAdaptiveBannerAdSize(adWidth, 250);
            return adSize;
        }

        if (bannerStyle == 1002) {
            return AdSize.MEDIUM_RECTANGLE;
        }
        // Get anchored adaptive banner with width in dp.
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        return adSize;
    }

    // Determine the screen width (less decorations) to use for the ad width.
    public static int getScreenWidthDp(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        float screenWidthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        // Pixels are divided by density and truncated; example: 1080 px at density 2.625 gives 411
        // dp.
        int widthDp = (int) (screenWidthPixels / density);
        return widthDp;
    }

    @Override
    public void destroy() {
        // Clears the shown flag along with the view.
        if (adView != null) {
            adView.destroy();
            adView = null;
            shown = false;
        }
    }

    /**
     * Picks the price first, so revenue is reported before the load-success callback with the
     * platform level.
     */
    private double pickEcpmAndLevel(double ecpm, int level, double floorCpm) {
        double cacheEcpm = pickEcpm(ecpm, floorCpm);

        onAdLoadSuccess(level);

        return cacheEcpm;
    }

    private double pickEcpmAndFallback(double ecpm, double floorCpm) {
        double cacheEcpm = pickEcpm(ecpm, floorCpm);

        onAdLoadSuccess();

        return cacheEcpm;
    }

    /**
     * The fallback cache key is the ad unit id with the suffix "_4".
     */
    private double pickEcpm(double ecpm, double floorCpm) {

        String cacheKey = adUnitId + "_" + String.valueOf(4);
        double cacheEcpm;
        if (priceHolder.getEcpm() == null){
            cacheEcpm = AdmobEcpmUtil.getInstance().getEcpm(cacheKey);
        }else {
            cacheEcpm = priceHolder.getEcpm() ;
        }

        // Tiny thresholds treat zero and negative prices as missing. With both prices present the
        // larger wins: request 1.5 and cache 2.0 reports and returns 2.0.
        if (ecpm > 0.000000000001) {
            if (cacheEcpm > 0.000000000001) {
                if (ecpm > cacheEcpm) {
                    reportRevenue(ecpm);
                    return ecpm;
                } else {
                    reportRevenue(cacheEcpm);
                    return cacheEcpm;
                }
            } else {
                // With no cached price, the request price is used only above the server floor: 1.5
                // against floor 1.0 returns 1.5, but against floor 2.0 it reports nothing and
                // returns 0.
                if (ecpm > floorCpm) {
                    reportRevenue(ecpm);
                    return ecpm;
                }
            }
        } else {
            // Without a request price, a positive cached price is used and the floor is not
            // checked.
            if (cacheEcpm > 0.000000000001) {
                reportRevenue(cacheEcpm);
                return cacheEcpm;
            }
        }
        return 0;
    }
}
