/*
 * Wraps a TradPlus TPBanner as a BannerAdBase. Loading either queues a BannerConfigTask on
 * AdExecutor or goes straight to loadAdInternal, which builds a fresh TPBanner, sizes it and wires
 * a listener that turns SDK callbacks into base-class reports. The ad id stays in the
 * TradplusPlatform loaded-id set from load success until impression, load failure, show failure,
 * expiry or a not-ready check. A second success for an id already in that set is reported as
 * failure -2009. show posts attachBanner to TaskExecutor to place the view in the caller's
 * container, and each accepted success sends id, mapped network and eCPM to TradplusReporter on a
 * background thread.
 */
package ad.tradplus;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import ads.lifecycle.AdExecutor;
import app.AppContext;
import bid.BidInfo;
import collector.AdType;
import executor.TaskExecutor;
import event.AdEventData;
import app.config2.PlatformRegistry;
import debug.DebugConfig;
import util.AdUtils;
import ads.mediation.TradPlusLoadListener;

import java.util.HashMap;
import java.util.Map;

public class BannerAd2 extends BannerAdBase<TPBanner> {

    public final String tag = BannerAd2.class.getSimpleName();
    public TPBanner banner;
    /**
     * Height in dp used by attachBanner; loadAdInternal sets it to 250 for adSize 1002 and to 50
     * otherwise.
     */
    public int bannerHeight = 50;
    /**
     * Placement id from the latest loadAdInternal call; it is also the key for the loaded-id set
     * and for clearCache.
     */
    public String adId = "";
    /**
     * 广告请求 ID
     */
    public String requestId = "";
    /**
     * 最近一次 price
     */
    public double price = 0;

    public BannerAd2(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAd(String payload, int platformId, Map<String, Object> map) {
        // If TradplusHelper reports the id as not loaded yet, a BannerConfigTask is queued on
        // AdExecutor; otherwise loading starts at once with no default config. platformId is
        // forwarded as loadAdInternal's adSize, so it picks the banner size.
        if (!TradplusHelper.isLoadedAdId(AppContext.getInstance().getContext(), payload)) {
            AdExecutor.execute(new BannerConfigTask(this, payload, platformId, map));
        } else {
            this.loadAdInternal(payload, platformId, map, null);
        }
    }

    @Override
    public void loadAdWithBid(String bidToken, int platformId, BidInfo bidInfo, Map<String, Object> map) {

    }

    @Override
    public void onExpired() {
        // Dropping the id from the loaded set lets a later load success for the same id go through
        // instead of being rejected as a duplicate.
        removeLoadedAd();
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
    public boolean show(ViewGroup viewGroup) {

        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 开始调用show，adId：" + adId);

        // Returns true as soon as a banner object exists; the view is attached later on
        // TaskExecutor, so true does not mean it is on screen yet.
        if (banner != null) {
            TaskExecutor.getInstance().post(() -> attachBanner(viewGroup));
            return true;
        }
        return false;
    }

    @Override
    public boolean isExpired() {
        // Expired means the banner is missing or not ready; in both cases the id leaves the loaded
        // set so the next load is not blocked.
        if (null != banner) {
            boolean isReady = banner.isReady();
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
    public void release() {
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 清除缓存，adId：" + adId);
        // Clears only the SDK cache for adId; the TPBanner itself is released in destroy.
        TradPlusSdk.clearCache(adId);
    }

    public void loadAdInternal(String adId, int adSize, Map<String, Object> params, String defaultConfig) {

        TradplusPlatform.setMetaPlatformEnable(adId);
        TradplusHelper.disableAutoLoad(adId);

        // adId is stored before the listener is built, and every callback below reads this field,
        // so logs and reports use the latest id.
        this.adId = adId;
        // requestId changes only when params holds a String under arg_ad_request_id; otherwise the
        // previous request's id is kept.
        if (params != null) {
            Object obj = params.get("arg_ad_request_id");
            if (obj instanceof String) requestId = (String) obj;
        }
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 开始加载，adId：" + adId);
        Context context = AppContext.getInstance().getContext();
        // Each load destroys the previous TPBanner and builds a new one, so custom params and both
        // listeners are set again below.
        if (null != banner) {
            banner.onDestroy();
        }
        banner = new TPBanner(context);

        if (defaultConfig != null) {
            if (DebugConfig.enabled)
                AdLog.d("third", "[Tradplus] [Banner] 设置预置策略，adId：" + adId + ", size：" + defaultConfig.length());
            banner.setDefaultConfig(adId, defaultConfig);
        }

        // 默认 320 * 50  -> 300 * 250
        Map<String, Object> customParams = new HashMap<>();
        // Example: adSize 1002 gives 300x250 and bannerHeight 250; 0 or any other value gives
        // 320x50 and bannerHeight 50.
        if (adSize == 1002) {
            //mrec
            customParams.put("width", 300);
            customParams.put("height", 250);
            bannerHeight = 250;
        } else {
            customParams.put("width", 320);
            customParams.put("height", 50);
            bannerHeight = 50;
        }
        banner.setCustomParams(customParams);

        // A new banner that is not ready must not leave a stale id in the loaded set, or its first
        // onAdLoaded would be rejected as a duplicate.
        if (!banner.isReady()) {
            removeLoadedAd();
        }

        //设置自动回调
        banner.setAutoLoadCallback(true);

        banner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                // 判断广告是否已存在
                AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
                // Duplicate guard: a success for an id still in the set is reported as load
                // failure -2009, and no part of the success path runs.
                if (platform instanceof TradplusPlatform && ((TradplusPlatform) platform).hasLoadedAdId(adId)) {
                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Tradplus] [Banner] 已经调用加载，不允许重复加载，adId：" + adId);

                    reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 22error : ad has loaded adId : " + adId);
                    return;
                } else {
                    addLoadedAd();
                }

                if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 加载成功，adId：" + adId);

                // Runs before the success post, so price is already set when an AdMob impression
                // later reads it through getPrice.
                double currPrice = computePrice(tpAdInfo);

                // The mapped platform id goes to onAdLoadSuccess and to the reporter; the click
                // and impression handlers treat values at or below -1 as unmapped.
                int platformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);

                /*
                  通过 TaskExecutor 回调 onAdLoadSuccess
                 */
                TaskExecutor.getInstance().post(() -> onAdLoadSuccess(platformId));

                // 上报
                boolean isBidding = tpAdInfo.isBiddingNetwork;
                // adId is the source object for collection, and the mapped platformId is passed on
                // as az_network.
                TradplusReporter.reportAsync(adId, platformId, AdType.TYPE_BANNER, requestId, currPrice, isBidding);
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                // A failed load frees the id first; a null error frees it without any failure
                // report.
                releaseLoadedAd(BannerAd2.this);
                if (tpAdError != null) {
                    int code = tpAdError.getErrorCode();

                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Tradplus] [Banner] 加载失败，adId：" + adId + " code：" + code + " message：" + tpAdError.getErrorMsg());

                    reportLoadFailure(-1001, code, tpAdError.getErrorMsg());
                }
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 点击，adId：" + adId);

                int platformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                // A mapped id is reported with the click; anything at or below -1 falls back to
                // the plain click report.
                if (platformId > -1) {
                    reportClick(platformId);
                } else {
                    reportClick();
                }
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                // An impression takes the id out of the loaded set, so the same placement can load
                // again.
                releaseLoadedAd(BannerAd2.this);
                if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] show成功，adId：" + adId);

                int platformId = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                if (platformId > -1) {
                    onAdShown(platformId);
                } else {
                    onAdShown();
                }

                // Only AdMob impressions send paid info, built from tpAdInfo, the constant 1 and
                // the price stored by the last computePrice.
                if (platformId == OptAdPlatform.AdPlatFormId.AD_MOB) {
                    AdEventData builder = TradplusHelper.buildPaidInfo(
                            tpAdInfo, 1, getPrice(BannerAd2.this)
                    );
                    reportAdValue(builder);
                }
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 关闭，adId：" + adId);

                reportClose();
            }

            @Override
            public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                releaseLoadedAd(BannerAd2.this);
                if (tpAdError != null) {

                    if (DebugConfig.enabled)
                        AdLog.d("third", "[Tradplus] [Banner] show失败，adId：" + adId + " code：" + tpAdError.getErrorCode() + " message：" + tpAdError.getErrorMsg());

                    // Show failures use code -4001, with the SDK's error code and message as
                    // detail.
                    reportShowFailure(-4001, tpAdError.getErrorCode(), tpAdError.getErrorMsg());
                }
            }
        });

        // 其他回调接口
        banner.setAllAdLoadListener(new TradPlusLoadListener(DebugConfig.enabled ? "横幅" : "", adId) {
            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                super.onBiddingEnd(tpAdInfo, tpAdError);

            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {
                super.onBiddingStart(tpAdInfo);
            }
        });

        // start load ad
        banner.closeAutoShow();
        // closeAutoShow is called just before loading; display goes through attachBanner, which
        // calls showAd itself.
        banner.loadAd(adId);

    }

    /**
     * Looks up eCPM by the ad unit id, stores it in price and reports it as revenue. Null info
     * returns 0 and keeps the old price. If searchEcpm throws, the result is 0; if only
     * reportRevenue throws, price and the return value already hold the looked-up eCPM.
     */
    private double computePrice(TPAdInfo tpAdInfo) {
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

    private void attachBanner(ViewGroup viewGroup) {
        if (DebugConfig.enabled) AdLog.d("third", "[Tradplus] [Banner] 开始show，adId：" + adId);

        // Checked again because destroy can null banner between show posting this task and the
        // task running.
        if (banner == null) {
            return;
        }
        // An Android view can have only one parent, so a banner still in an earlier container is
        // detached before it is added again.
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner.showAd();
        // 父容器为 FrameLayout 时居中显示
        if (viewGroup instanceof FrameLayout) {
            // In a FrameLayout the banner is full width, bannerHeight dp tall and centred; other
            // containers get the same size with no gravity.
            viewGroup.addView(
                    banner,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AdUtils.dpToPx(bannerHeight),
                            Gravity.CENTER
                    )
            );
        } else {
            viewGroup.addView(
                    banner,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            AdUtils.dpToPx(bannerHeight)));
        }
    }

    /**
     * These static helpers forward to the given instance, letting the anonymous listeners and
     * other code reach its private members and fields.
     */
    public static void releaseLoadedAd(BannerAd2 banner) {
        banner.removeLoadedAd();
    }

    public static double getPrice(BannerAd2 banner) {
        return banner.price;
    }


    public static void markLoaded(BannerAd2 banner) {
        banner.addLoadedAd();
    }

    public static double computePrice(BannerAd2 banner, TPAdInfo tpAdInfo) {
        return banner.computePrice(tpAdInfo);
    }

    public static String getRequestId(BannerAd2 banner) {
        return banner.requestId;
    }


    @Override
    public void destroy() {
        // After banner is nulled, show returns false and any pending attachBanner returns without
        // doing anything.
        if (null != banner) {
            banner.onDestroy();
            banner = null;
        }
    }

}
