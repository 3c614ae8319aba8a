/*
 * Adapts Mintegral's full-screen interstitial handlers to the shared interstitial base. A load
 * first asks the registry for the Mintegral platform object. If that object is missing, or already
 * marks the unit id as loaded, the load is reported as failed and stops. Otherwise a plain or bid
 * handler is created, wrapped in an InterstitialHandle, given the shared listener and a mute
 * setting, and loaded on the task executor. The listener marks the id loaded when resources
 * arrive, and show, destroy and the show, show-fail and load-fail callbacks clear that mark.
 */
package ad.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.InterstitialAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import ads.lifecycle.ActivityTracker;

import java.util.Map;

import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;
import executor.TaskExecutor;
import util.AdUtils;

public class MintegralInterstitialAd extends InterstitialAdBase<InterstitialHandle> {
    /**
     * Short tag placed at the start of show-failure messages through getTag.
     */
    public static final String TAG = "h";
    /**
     * Wraps whichever handler the latest load created, so show works the same for bid and plain
     * loads.
     */
    public InterstitialHandle holder;
    /**
     * Also the key in the platform's loaded-id set; it is set at the start of each load and read
     * by the listener callbacks when they run.
     */
    public String adId = "";

    public MintegralInterstitialAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String actualPlacementKey, Map<String, Object> sdkSetFinalBatchAdLoadRefreshConfigMap) {
        // Test mode loads a fixed unit id instead of the placement key; the bid path uses another
        // fixed id.
        if(AdUtils.isTestMode(getPlatformId()))
            this.adId = "462374";
        else
            this.adId = actualPlacementKey;
        // The loaded-id set lives on the one platform object from the registry, so ad objects that
        // share a unit id block each other until the mark is cleared.
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform adPlatform = (MintegralAdPlatform) platform;
            // A unit id already marked loaded is reported as failure -2009 instead of starting a
            // second load.
            if (adPlatform.hasLoadedAdId(this.adId)) {
                if (DebugConfig.isDebug) {
                    AdLog.d(TAG, " ad has loaded adId : " + this.adId);
                }
                reportLoadFailure(-2009, 0,
                        "load interstitial exception, platformId = 14" +
                                "error : ad has loaded adId : " + this.adId);
                return;
            }
        } else {
            // With no Mintegral platform in the registry the duplicate check cannot run, so the
            // load fails with -2006.
            reportLoadFailure(-2006, 0,
                    "load interstitial exception, platformId = 14" +
                            "error : adPlatform error adId : " + this.adId);
            return;
        }

        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [插页] 开始加载，adId：" + adId);
        }
        Context context = AppContext.getInstance().getContext();
        MBNewInterstitialHandler interstitialHandler = new MBNewInterstitialHandler(context,
                "", adId);
        // holder is set before the load finishes, so show returns true as soon as a load has
        // started.
        holder = new InterstitialHandle(interstitialHandler);

        interstitialHandler.setInterstitialVideoListener(createInterstitialListener());

        // Passes 1 to playVideoMute when the app config is muted and 2 otherwise; the bid path
        // uses the same mapping.
        if (AdConfig2.getInstance().isMuted()) {
            interstitialHandler.playVideoMute(1);
        } else {
            interstitialHandler.playVideoMute(2);
        }

        // The SDK load runs on the task executor, and its results come back through the listener
        // set above.
        TaskExecutor.getInstance().execute(() -> loadMBInterstitial(interstitialHandler));
    }

    @Override
    public void loadAdWithBid(String actualPlacementKey, BidInfo bidInfo) {
        if(AdUtils.isTestMode(getPlatformId()))
            this.adId = "1542103";
        else
            this.adId = actualPlacementKey;
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform adPlatform = (MintegralAdPlatform) platform;
            if (adPlatform.hasLoadedAdId(this.adId)) {
                if (DebugConfig.isDebug) {
                    AdLog.d(TAG, " ad has loaded adId : " + this.adId);
                }
                reportLoadFailure(-2009, 0,
                        "load interstitial exception, platformId = 14" +
                                "error : ad has loaded adId : " + this.adId);
                return;
            }
        } else {
            reportLoadFailure(-2006, 0,
                    "load interstitial exception, platformId = 14" +
                            "error : adPlatform error adId : " + this.adId);
            return;
        }

        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [插页] 开始加载，adId：" + adId);
        }
        Context context = AppContext.getInstance().getContext();
        MBBidNewInterstitialHandler bidHandler = new MBBidNewInterstitialHandler(context,
                "", adId);
        holder = new InterstitialHandle(bidHandler);

        bidHandler.setInterstitialVideoListener(createInterstitialListener());

        if (AdConfig2.getInstance().isMuted()) {
            bidHandler.playVideoMute(1);
        } else {
            bidHandler.playVideoMute(2);
        }
        TaskExecutor.getInstance().execute(() -> loadMBBidInterstitial(bidHandler, bidInfo));
    }

    /**
     * Removes this object's current adId from the platform's loaded set, and does nothing if the
     * registry holds no Mintegral platform.
     */
    private void removeLoadedAdId11() {
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform adPlatform = (MintegralAdPlatform) platform;
            adPlatform.removeLoadedAdId(this.adId);
        }
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // The mark is cleared before the null check, so even a show that returns false frees the
        // unit id for a new load.
        removeLoadedAdId11();
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [插页] 开始调用show，adId：" + adId);
        }
        if (holder == null)
            return false;
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [插页] 开始show，adId：" + adId);
        }
        holder.show();
        return true;
    }

    public static void loadMBInterstitial(MBNewInterstitialHandler handler) {
        handler.load();
    }

    public static void loadMBBidInterstitial(MBBidNewInterstitialHandler handler, BidInfo bidInfo) {
        handler.loadFromBid(bidInfo.getToken());
    }

    /**
     * Each load attaches a new listener. Every callback acts on this ad object and reads adId when
     * it fires, so a later load changes the id that the callbacks use.
     */
    public final NewInterstitialListener createInterstitialListener() {
        return new NewInterstitialListener() {
            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                removeLoadedAdIdOf(MintegralInterstitialAd.this);
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [插页] show成功，adId：" + getAdId(MintegralInterstitialAd.this));
                }
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
                // The id is marked loaded only once resources arrive, and that mark is what makes
                // a later load of the same id fail with -2009.
                AdPlatform platform = PlatformRegistry.getInstance()
                        .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
                if (platform instanceof MintegralAdPlatform) {
                    MintegralAdPlatform adPlatform = (MintegralAdPlatform) platform;
                    adPlatform.addLoadedAdId(getAdId(MintegralInterstitialAd.this));
                }
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [插页] 加载成功，adId：" + getAdId(MintegralInterstitialAd.this));
                }
                onAdLoadSuccess();
            }

            @Override
            public void onResourceLoadFail(MBridgeIds mBridgeIds, String msg) {
                // Clearing the mark on load failure lets the same unit id be loaded again.
                removeLoadedAdIdOf(MintegralInterstitialAd.this);
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [插页] 加载失败，adId：" + getAdId(MintegralInterstitialAd.this)
                            + " code："
                            + "-1001" + " message："
                            + msg);
                }
                reportLoadFailure(-1001, -1,
                        msg);
            }

            @Override
            public void onAdClicked(MBridgeIds mBridgeIds) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [插页] 点击，adId：" + getAdId(MintegralInterstitialAd.this));
                }
                reportClick();
            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [插页] 关闭，adId：" + getAdId(MintegralInterstitialAd.this));
                }
                reportClose();
            }

            @Override
            public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String msg) {
                // Clears the mark so the unit can be reloaded; the report text joins the tag, the
                // SDK's unit id and its message.
                removeLoadedAdIdOf(MintegralInterstitialAd.this);
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [插页] 展示失败，adId：" + getAdId(MintegralInterstitialAd.this) + " code："
                            + "-4002" + " message："
                            + msg);
                }
                reportShowFailure(-4001, -1,
                        getTag() + " | adId = " + mBridgeIds.getUnitId() + " | " + msg);
            }
        };
    }

    /**
     * Clears the given ad's loaded mark; the listener callbacks call it.
     */
    public static void removeLoadedAdIdOf(MintegralInterstitialAd splashAd) {
        splashAd.removeLoadedAdId11();
    }

    public static String getAdId(MintegralInterstitialAd splashAd) {
        return splashAd.adId;
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public boolean forceClose() {
        // Finishes the top ad activity only if its class name contains the SDK package prefix, so
        // other screens are not closed.
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null) {
            boolean isMbAct = activity.getClass().getName().contains("com.mbridge.msdk");
            // An activity that is already finishing is left alone, and the method returns false
            // with no close report.
            if (isMbAct && !activity.isFinishing()) {
                activity.finish();
                reportClose();
                return true;
            }
        }
        return false;
    }

    @Override
    public void destroy() {
        // Clears the loaded mark and drops the handle without calling into the SDK. Then, like
        // forceClose, it finishes an open SDK activity and reports a close.
        removeLoadedAdId11();
        if (holder != null)
            holder = null;
        // Close a Mintegral activity that is still open
        Activity activity = ActivityTracker.getInstance().getTopAdActivity();
        if (activity != null) {
            boolean isMbAct = activity.getClass().getName().contains("com.mbridge.msdk");
            if (isMbAct && !activity.isFinishing()) {
                activity.finish();
                reportClose();
            }
        }
    }
}
