/*
 * Loads and shows Mintegral rewarded videos, and refuses a load while the platform still lists the
 * same placement id as loaded. Each load picks the placement id, using a fixed test id in test
 * mode. It then checks that the registry's Mintegral entry is a MintegralAdPlatform that does not
 * already hold the id. Only then does it build a plain or bid handler, set mute mode, the listener
 * and reward-plus, and queue the load. A successful video load adds the id to the platform's
 * loaded set; show, load failure, show failure, the impression and destroy remove it again. The
 * close callback becomes a reward report followed by a close report.
 */
package ad.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import adcache.AdCache;
import util.AdUtils;
import app.config2.AdConfig2;
import app.config2.PlatformRegistry;
import app.AppContext;
import bid.BidInfo;
import debug.DebugConfig;
import executor.TaskExecutor;

import java.util.Map;

public class RewardVideoAd2 extends RewardedVideoAdBase<RewardVideoWrapper> {
    /**
     * Used as the tag of the already-loaded log line and, through getTag, inside show-failure
     * messages.
     */
    public static final String TAG = "u";
    /**
     * Set at the start of each load. The listener, removeLoadedAdId12 and destroy all read the
     * current value, so a later load with another id changes which id they act on.
     */
    public String adId;
    public RewardVideoWrapper rewardWrapper;


    public RewardVideoAd2(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> localExtras) {
        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = "462372";
        } else {
            this.adId = adId;
        }
        // 检测管理器支持的平台中有没有包含MintegralAdPlatform
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        // Without a MintegralAdPlatform the loaded-id bookkeeping has nowhere to live, so the load
        // fails at once with -2006 and no handler is built.
        if (!(adPlatform instanceof MintegralAdPlatform)) {
            // 没有 则上报错误
            reportLoadFailure(-2006, 0, "load reward exception, platformId = 14error : adPlatform error adId : " + this.adId);
            return;
        }
        MintegralAdPlatform platform = (MintegralAdPlatform) adPlatform;
        // An id stays listed from onVideoLoadSuccess until it is removed. A load for it in that
        // window fails with -2009, and the check uses the set held by the registry's platform
        // object, not by this ad.
        if (platform.hasLoadedAdId(this.adId)) {
            if (DebugConfig.enabled) {
                AdLog.d(TAG, " ad has loaded adId : " + this.adId);// 判断这个加载请求的是否加载过
            }
            reportLoadFailure(-2009, 0, "load reward exception, platformId = 14error : ad has loaded adId : " + this.adId);
            return;

        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [激励] 开始加载，adId：" + this.adId);
        }

        Context appContext = AppContext.getInstance().getContext();

        MBRewardVideoHandler handler = new MBRewardVideoHandler(appContext, "", this.adId);
        rewardWrapper = new RewardVideoWrapper(handler);

        // The mute mode is 1 when the app config says muted and 2 otherwise, read at load time;
        // changing the config later does not affect this handler.
        handler.playVideoMute(AdConfig2.getInstance().isMuted() ? 1 : 2);
        // The listener is set before the load is queued, so the first callbacks already reach it.
        handler.setRewardVideoListener(createListener());
        handler.setRewardPlus(true);
        // The load runs as a TaskExecutor task, so loadAd returns before the SDK request starts.
        TaskExecutor.getInstance().execute(() -> loadHandler(handler));
    }

    public static void loadHandler(MBRewardVideoHandler Handler) {
        Handler.load();
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {

        if (AdUtils.isTestMode(getPlatformId())) {
            this.adId = "1542101";
        } else {
            this.adId = adId;
        }
        // 检测管理器支持的平台中有没有包含MintegralAdPlatform
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        // The bid path repeats the same platform check, with the same -2006 failure.
        if (!(adPlatform instanceof MintegralAdPlatform)) {
            // 没有 则上报错误
            reportLoadFailure(-2006, 0, "load reward exception, platformId = 14error : adPlatform error adId : " + this.adId);
            return;
        }
        MintegralAdPlatform platform = (MintegralAdPlatform) adPlatform;
        // The same duplicate-load check as loadAd, so a plain load and a bid load for one id also
        // exclude each other.
        if (platform.hasLoadedAdId(this.adId)) {
            if (DebugConfig.enabled) {
                AdLog.d(TAG, " ad has loaded adId : " + this.adId);// 判断这个加载请求的是否加载过
            }
            reportLoadFailure(-2009, 0, "load reward exception, platformId = 14error : ad has loaded adId : " + this.adId);
            return;

        }

        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [激励] 开始加载，adId：" + this.adId);
        }

        Context appContext = AppContext.getInstance().getContext();


        MBBidRewardVideoHandler bidRewardVideoHandler = new MBBidRewardVideoHandler(appContext, "", this.adId);
        rewardWrapper = new RewardVideoWrapper(bidRewardVideoHandler);

        bidRewardVideoHandler.playVideoMute(AdConfig2.getInstance().isMuted() ? 1 : 2);
        bidRewardVideoHandler.setRewardVideoListener(createListener());
        bidRewardVideoHandler.setRewardPlus(true);
        // The bid token is read from bidInfo only when the queued task runs.
        TaskExecutor.getInstance().execute(() -> loadBidHandler(bidRewardVideoHandler, bidInfo));
    }

    public static void loadBidHandler(MBBidRewardVideoHandler handler, BidInfo bidInfo) {
        handler.loadFromBid(bidInfo.getBidToken());
    }


    @Override
    public boolean show(@Nullable Activity activity) {
        // The id is freed at the start of every show call, before the wrapper is checked, so even
        // a show that returns false allows a new load for it.
        removeLoadedAdId12();
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Mtg] [激励] 开始调用show，adId：" + adId);
        }
        if (rewardWrapper == null) {
            return false;
        }

        // A true result only means the wrapper's show was called; onAdShow and onShowFail report
        // the outcome.
        if (rewardWrapper.isReady()) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Mtg] [插页] 开始show，adId：" + adId);
            }
            rewardWrapper.show();
            return true;
        }
        return false;
    }

    public final RewardVideoListener createListener() {
        return new RewardVideoListener() {


            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                // The id is marked as loaded only here, on the video-loaded callback;
                // onLoadSuccess below does nothing.
                AdPlatform platform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
                if (platform instanceof MintegralAdPlatform) {
                    ((MintegralAdPlatform) platform).addLoadedAdId(adId);// 增加一个加载请求成功的adId
                }
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [激励] 加载成功，adId：" + getAdId(RewardVideoAd2.this));
                }

                // Load success is reported through onAdLoadSuccess.
                onAdLoadSuccess();
            }

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                // Freeing the id on failure lets the same placement be requested again right away.
                removeLoadedAdId12();
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [激励] 加载失败，adId：" + getAdId(RewardVideoAd2.this) + " code：-1001 message：" + s);
                }

                reportLoadFailure(-1001, -1, s);
            }


            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                // Like show, the impression drops the id from the loaded set, before the shown
                // reports go out.
                clearLoadedAd(RewardVideoAd2.this);
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [激励] show成功，adId：" + getAdId(RewardVideoAd2.this));
                }
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {
                removeLoadedAdId12();
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [激励] 加载失败，adId：" + getAdId(RewardVideoAd2.this) + " code：-4002 message：" + s);
                }
                // Show failures use code -4002 with secondary code 0, and a message built from the
                // tag and the SDK's text.
                reportShowFailure(-4002, 0, getTag() + " | " + s + " = null");
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                // Clicks are reported through reportClick.
                reportClick();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // A missing RewardInfo counts as not completed. reportReward gets 1 only for a
                // complete view and 0 otherwise. reportClose follows in both cases.
                if (rewardInfo != null && rewardInfo.isCompleteView()) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Mtg] [激励] 获奖，adId：" + getAdId(RewardVideoAd2.this));
                    }
                    reportReward(1);
                } else {
                    reportReward(0);
                }
                if (DebugConfig.enabled) {
                    AdLog.d("third", "[Mtg] [激励] 关闭，adId：" + getAdId(RewardVideoAd2.this));
                }
                reportClose();
            }
        };
    }

    @Override
    public void destroy() {
        // The id is freed first and outside the try, so a failure in the cache removal or wrapper
        // reset cannot leave it listed.
        removeLoadedAdId12();
        try {
            // Any throwable from the cache removal or the wrapper reset is swallowed; the wrapper
            // is left as it was if the cache call throws.
            AdCache.getInstance().remove(adId);
            if (rewardWrapper != null) {
                rewardWrapper.setListener(null);
                rewardWrapper = null;
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * 移除在ad订阅中保存的请求信息
     */
    private void removeLoadedAdId12() {
        // Does nothing when the registry's Mintegral entry is not a MintegralAdPlatform, for
        // example when it is null.
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (adPlatform instanceof MintegralAdPlatform) {
            ((MintegralAdPlatform) adPlatform).removeLoadedAdId(adId);
        }
    }

    /**
     * Lets the anonymous listener read the given ad's current id for its log lines.
     */
    public static String getAdId(RewardVideoAd2 rewardVideoAd2) {
        return rewardVideoAd2.adId;
    }

    /**
     * Lets the listener free the given ad's id through the private removeLoadedAdId12.
     */
    public static void clearLoadedAd(RewardVideoAd2 rewardVideoAd2) {
        rewardVideoAd2.removeLoadedAdId12();
    }

    public static String getTag() {
        return TAG;
    }
}
