/*
 * Adapts a TradPlus TPMediaVideo to the app's ViewAdBase lifecycle. The two-argument loadAd either
 * loads at once, when presets were already read, or hands the work to a PrepareLoadTask on
 * AdExecutor. The three-argument loadAd configures the SDK, attaches listeners that turn SDK
 * callbacks into report and onAd calls, and passes the ad to VideoAdManager for loading. A
 * loaded-id set in TradplusPlatform blocks duplicate load successes for the same id. The id is
 * added on load success and removed on load failure, video error, video start, expiry, or when the
 * manager is not ready at load time. show places the manager's view into the caller's container.
 */
package ad.tradplus;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.ViewAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.mediavideo.MediaVideoAdListener;
import com.tradplus.ads.open.mediavideo.TPMediaVideo;

import ads.lifecycle.AdExecutor;
import ads.mediation.TradPlusLoadListener;

import app.config2.PlatformRegistry;

import videoad.VideoAdManager;

import app.AppContext;

import executor.TaskExecutor;

import event.AdEventData;

import debug.DebugConfig;

import bid.BidInfo;

import java.util.Map;

public class TradplusVideoAd extends ViewAdBase<TPMediaVideo> {

    public final String tag = TradplusVideoAd.class.getSimpleName();

    public String adId = "";
    /**
     * Set by updateEcpm when the ad loads, then passed as the fallback price to buildPaidInfo when
     * an AdMob video starts.
     */
    public double ecpm = 0.0d;

    public VideoAdManager videoManager;
    /**
     * Replaced by a new instance on every three-argument loadAd, so destroy acts only on the most
     * recent one.
     */
    public TPMediaVideo mediaVideo;

    public TradplusVideoAd(AdEventListener adAdapterListener) {
        super(adAdapterListener);
    }

    /**
     * Does nothing if the registry returns no TradplusPlatform, and then duplicate loads are never
     * detected.
     */
    private void registerLoadedAdId() {
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (platform instanceof TradplusPlatform) {
            ((TradplusPlatform) platform).addLoadedAdId(adId);
        }
    }

    private void unregisterLoadedAdId() {
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
        if (platform instanceof TradplusPlatform) {
            ((TradplusPlatform) platform).removeLoadedAdId(adId);
        }
    }

    @Override
    public void loadAd(String adId, Map<String, Object> params) {
        // isLoadedAdId only reflects whether readConfigFile ran for this id; the preset itself is
        // not passed here, so defaultConfig is null.
        if (TradplusHelper.isLoadedAdId(AppContext.getInstance().getContext(), adId)) {
            loadAd(adId, params, null);
        } else {
            AdExecutor.execute(new PrepareLoadTask(this, adId, params));
        }
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo preBidInfo) {

    }

    @Override
    public void onExpired() {
        // Frees the id so a later load success is not rejected as a duplicate.
        unregisterLoadedAdId();
    }

    public void loadAd(String adId, Map<String, Object> params, String defaultConfig) {
        // Both platform-level settings are applied before the TPMediaVideo is created for this id.
        TradplusPlatform.setMetaPlatformEnable(adId);
        TradplusHelper.disableAutoLoad(adId);
        this.adId = adId;
        boolean debug = DebugConfig.enabled;
        if (debug) {
            AdLog.d("third", "[Tradplus] [视频] 开始加载，adId：" + adId);
        }
        Context context = AppContext.getInstance().getContext();
        mediaVideo = new TPMediaVideo(context, adId);
        if (defaultConfig != null) {
            if (debug) {
                AdLog.d("third", "[Tradplus] [视频] 设置预置策略，adId：" + adId + ", size：" + defaultConfig.length());
            }
            mediaVideo.setDefaultConfig(defaultConfig);
        }
        // 自动加载回调
        mediaVideo.setAutoLoadCallback(true);
        videoManager = VideoAdManager.getInstance();
        // No ready ad from an earlier load means any registration left for this id is stale.
        // Clearing it lets the coming onAdLoaded register again.
        if (videoManager == null || !videoManager.isReady(mediaVideo)) {
            unregisterLoadedAdId();
        }
        // 广告监听
        mediaVideo.setAdListener(new MediaVideoAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.TRADPLUS);
                if (platform instanceof TradplusPlatform) {
                    // Still registered means an earlier load of this id has not been shown or
                    // failed yet. This success is reported as load failure -2009 and the id is not
                    // registered a second time.
                    if (((TradplusPlatform) platform).hasLoadedAdId(adId)) {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Tradplus] [视频] 已经调用加载，不允许重复加载，adId：" + adId);
                        }
                        TradplusVideoAd.this.reportLoadFailure(-2009, 0, "load interstitial exception, platformId = 22error : ad has loaded adId : " + adId);
                        return;
                    }
                }
                registerLoadedAdId();
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [视频] 加载成功，adId：" + adId);
                }
                // Runs on the callback thread before the post, so ecpm and reportRevenue are set
                // before onAdLoadSuccess fires.
                updateEcpm(tpAdInfo);
                TaskExecutor.getInstance().post(() -> notifyLoaded(tpAdInfo));
            }

            public final void notifyLoaded(TPAdInfo tpAdInfo) {
                TradplusVideoAd.this.onAdLoadSuccess(TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId));
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                // The id is released and the ad destroyed even when the error is null; a failure
                // is reported only when an error object is present.
                unregisterLoadedAdId();
                if (tpAdError != null) {
                    int code = tpAdError.getErrorCode();
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [视频] 加载失败，adId：" + adId + " code：" + code + " message：" + tpAdError.getErrorMsg());
                    }
                    TradplusVideoAd.this.reportLoadFailure(-1001, code, tpAdError.getErrorMsg());
                }
                // 释放
                TradplusVideoAd.this.destroy();
            }

            @Override
            public void onAdSkiped(TPAdInfo tpAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [视频] 关闭，adId：" + adId);
                }
                // Skipping and reaching the end both report a close and destroy the ad; each
                // callback that fires does both.
                TradplusVideoAd.this.reportClose();
                // 釋放
                TradplusVideoAd.this.destroy();
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                // A video error frees the id and reports a show failure but does not destroy the
                // ad.
                unregisterLoadedAdId();
                if (tpAdError != null) {
                    int code = tpAdError.getErrorCode();
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Tradplus] [视频] show失败，adId：" + adId + " code：" + code + " message：" + tpAdError.getErrorMsg());
                    }
                    TradplusVideoAd.this.reportShowFailure(-4002, code, tag + " | " + tpAdError.getErrorMsg());
                }
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [视频] 关闭，adId：" + adId);
                }
                TradplusVideoAd.this.reportClose();
                // 釋放
                TradplusVideoAd.this.destroy();
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                // Once playback starts the id is freed, so the same id can be loaded again while
                // this video plays.
                unregisterLoadedAdId();
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [视频] show成功，adId：" + adId);
                }
                int thirdPartAdPlatform = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                if (thirdPartAdPlatform > -1) {
                    TradplusVideoAd.this.onAdShown(thirdPartAdPlatform);
                } else {
                    TradplusVideoAd.this.onAdShown();
                }
                // Admob 这里单独回调Paid
                if (thirdPartAdPlatform == OptAdPlatform.AdPlatFormId.AD_MOB) {
                    AdEventData paidInfo = TradplusHelper.buildPaidInfo(tpAdInfo,
                            10, ecpm);
                    TradplusVideoAd.this.reportAdValue(paidInfo);
                }
            }

            @Override
            public void onAdProgress(TPAdInfo tpAdInfo, float v, double v1) {

            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Tradplus] [视频] 点击，adId：" + adId);
                }
                int thirdPartAdPlatform = TradplusHelper.mapNetworkId(tpAdInfo.adNetworkId);
                if (thirdPartAdPlatform > -1) {
                    TradplusVideoAd.this.reportClick(thirdPartAdPlatform);
                } else {
                    TradplusVideoAd.this.reportClick();
                }
            }

            @Override
            public void onAdTapped(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdPause(TPAdInfo tpAdInfo) {

            }

            @Override
            public void onAdResume(TPAdInfo tpAdInfo) {

            }
        });
        // The log label is passed only in debug builds; otherwise it is empty.
        mediaVideo.setAllAdLoadListener(new TradPlusLoadListener(debug ? "视频" : "", adId) {

            @Override
            public void onAdStartLoad(String s) {
                super.onAdStartLoad(s);
                // Load start is forwarded to the base class after the parent listener's own
                // handling.
                TradplusVideoAd.this.onAdLoadStart();
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {
                super.onBiddingStart(tpAdInfo);
            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                super.onBiddingEnd(tpAdInfo, tpAdError);
            }
        });
        // Loading goes through the shared manager, not mediaVideo directly, so isReady and show
        // later ask the same manager.
        videoManager.load(mediaVideo, context);
    }

    @Override
    public void release() {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Tradplus] [视频] 清除缓存，adId：" + adId);
        }
        // Clears only the SDK cache for this id; the view, manager and TPMediaVideo stay until
        // destroy.
        TradPlusSdk.clearCache(adId);
    }

    @Override
    public void destroy() {
        // Reached from several callbacks, so it may run more than once for one ad.
        if (videoManager != null) {
            videoManager.release();
        }
        if (mediaVideo != null) {
            mediaVideo.onDestroy();
        }
    }

    /**
     * 更新Ecpm和报价
     */
    public final void updateEcpm(TPAdInfo tpAdInfo) {
        if (tpAdInfo != null) {
            try {
                // Uses the ranking search directly, not computeEcpm, so every network is priced by
                // the search even when the SDK reports an ecpm.
                ecpm = TradplusHelper.searchEcpm(tpAdInfo.tpAdUnitId);
                // 更新竞价，基于Ecpm
                reportRevenue(ecpm);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isExpired() {
        // Never reports itself expired; expiry reaches this class only through onExpired.
        return false;
    }

    @Override
    public boolean show(ViewGroup viewGroup) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Tradplus] [视频] 开始调用show，adId：" + adId);
        }
        // Returns false and adds nothing unless the manager holds a ready ad and a container was
        // given.
        if (videoManager != null && mediaVideo != null
                && viewGroup != null && videoManager.isReady(mediaVideo)) {
            View view = videoManager.getView();
            // A View can have only one parent, so it is detached from any earlier container first;
            // addView would otherwise throw IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            viewGroup.addView(view);
            videoManager.show(mediaVideo);
            return true;
        }
        return false;
    }
}
