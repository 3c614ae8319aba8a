/*
 * Loads and shows a Mintegral native ad through the AppOpenAdBase contract. loadAd and
 * loadAdWithBid first choose the placement id, using a fixed test id in test mode. They then post
 * the real work to TaskExecutor, where loadAd(Context) or bidLoadAd builds a plain or bid native
 * handler, stores it in nativeWrapper and starts the request. The ad listener keeps the returned
 * campaign list and turns SDK events into load, show, failure and click reports. The tracking
 * listener reports only a finished redirection. showAd passes the wrapper and campaigns to
 * NativeAdRenderer, and destroy releases the wrapper.
 */
package ad.mintegral;

import android.content.Context;

import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.out.Frame;
import com.mbridge.msdk.out.MBBidNativeHandler;
import com.mbridge.msdk.out.MBNativeHandler;
import com.mbridge.msdk.out.NativeListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;

import java.util.List;
import java.util.Map;

import util.AdUtils;
import executor.TaskExecutor;
import app.AppContext;
import bid.BidInfo;
import debug.DebugConfig;
import nativead.NativeAdContainer;

public class MintegralNativeAd extends AppOpenAdBase<NativeAdWrapper> {
    public final String TAG = MintegralNativeAd.class.getSimpleName();
    /**
     * Starts empty and is overwritten by each load call before any task is posted; the listeners
     * read it only for log lines.
     */
    public String adId = "";
    /**
     * Assigned inside the posted task, not in the public load methods, so it stays null, and
     * showAd returns false, until that task has run.
     */
    public NativeAdWrapper nativeWrapper;
    /**
     * Filled only by onAdLoaded; it stays null until the first successful load and is kept by
     * destroy.
     */
    public List<Campaign> campaigns;

    public MintegralNativeAd(ExtendedAdEventListener extendedAdEventListener) {
        super(extendedAdEventListener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> localExtras) {
        // In test mode the placement's id is replaced with a fixed test id, here and in loadAdWithBid.
        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = "462377";
        } else {
            this.adId = adId;
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [原生] 开始加载，adId：" + this.adId);
        }
        Context appContext = AppContext.getInstance().getContext();
        // The context is read here on the calling thread and passed into the task. bidLoadAd reads
        // its context inside its own task instead.
        TaskExecutor.getInstance().post(() -> loadAd(appContext));
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {

        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = "1542107";
        } else {
            this.adId = adId;
        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [原生] 开始加载，adId：" + this.adId);
        }
        // The bid token is read only when the posted task runs bidLoadAd.
        TaskExecutor.getInstance().post(() -> bidLoadAd(bidInfo));
    }

    @Override
    public boolean showAd(NativeAdContainer adContainer) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [原生] 开始调用show，adId：" + adId);
        }
        // A null container, container context or wrapper ends the show before any view is touched.
        // campaigns is not checked here; a null or empty list makes the renderer throw, catch the
        // error and return false.
        if (adContainer == null || adContainer.getContext() == null || nativeWrapper == null) {
            return false;
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [原生] 开始show，adId：" + adId);
        }
        // A new renderer is built for each show call, from the wrapper and campaign list current
        // at that moment.
        return new NativeAdRenderer(nativeWrapper, this, campaigns).render(adContainer);
    }

    public final NativeListener.NativeAdListener createAdListener() {
        return new NativeListener.NativeAdListener() {
            @Override
            public void onAdLoaded(List<Campaign> list, int i) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [原生] 加载成功，adId：" + adId);
                }
                // campaigns is assigned before load success is reported, so a show that the report
                // triggers renders this list.
                campaigns = list;
                onAdLoadSuccess();
            }

            @Override
            public void onLoggingImpression(int i) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [原生] show成功，adId：" + adId);
                }
                // The impression callback, not the render, is what reports the ad as shown:
                // onAdShown first, then onAdWillShow.
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onAdLoadError(String s) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [原生] 加载失败，adId：" + adId + " code：-1001 message：" + s);
                }
                // Load errors map to code -1001 with secondary code -1 and the SDK's message, the
                // same as the other Mintegral formats here.
                reportLoadFailure(-1001, -1, s);
            }

            @Override
            public void onAdClick(Campaign campaign) {
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [原生] 点击，adId：" + adId);
                }
                // A click is reported through reportClick.
                reportClick();
            }

            @Override
            public void onAdFramesLoaded(List<Frame> list) {

            }
        };
    }

    public final NativeListener.NativeTrackingListener createTrackingListener() {
        return new NativeListener.NativeTrackingListener() {

            @Override
            public void onDownloadStart(Campaign campaign) {

            }

            @Override
            public void onDownloadFinish(Campaign campaign) {

            }

            @Override
            public void onDownloadProgress(int i) {

            }

            @Override
            public boolean onInterceptDefaultLoadingDialog() {
                return false;
            }

            @Override
            public void onShowLoading(Campaign campaign) {

            }

            @Override
            public void onDismissLoading(Campaign campaign) {

            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {

            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                // Of all the tracking callbacks, only this one reports anything; the download,
                // loading and other redirection hooks are empty.
                reportLandingOpened();
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {

            }
        };
    }

    /**
     * This loadAd overload takes a Context and runs as the posted task, separate from the
     * loadAd(String, Map) entry point. Both listeners are set before load() so that the first
     * callbacks are not missed.
     */
    public final void loadAd(Context appContext) {
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adId);
        MBNativeHandler nativeHandler = new MBNativeHandler(properties, appContext);
        nativeWrapper = new NativeAdWrapper(nativeHandler);
        nativeHandler.setAdListener(createAdListener());
        nativeHandler.setTrackingListener(createTrackingListener());
        nativeHandler.load();
    }

    /**
     * Builds the same way as loadAd(Context) but with the bid handler, and starts the request from
     * the bid token instead of a plain load.
     */
    public final void bidLoadAd(BidInfo bidInfo) {
        Context appContext = AppContext.getInstance().getContext();
        Map<String, Object> properties = MBNativeHandler.getNativeProperties("", adId);
        MBBidNativeHandler nativeHandler = new MBBidNativeHandler(properties, appContext);
        nativeWrapper = new NativeAdWrapper(nativeHandler);
        nativeHandler.setAdListener(createAdListener());
        nativeHandler.setTrackingListener(createTrackingListener());
        nativeHandler.bidLoad(bidInfo.getBidToken());
    }

    @Override
    public void destroy() {
        // Release is called before the field is cleared; a repeated destroy does nothing, and
        // campaigns keeps the last list.
        if (nativeWrapper != null) {
            nativeWrapper.release();
            nativeWrapper = null;
        }
    }
}
