package facebookads;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;

import ads.lifecycle.ActivityTracker;
import app.config2.AdConfig2;
import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;

import java.util.Map;

/**
 * Meta rewarded video adapter; same flow as the interstitial adapter, with the reward reported when
 * the video completes.
 */
public class FacebookRewardedAdapter extends RewardedVideoAdBase<RewardedVideoAd> {
    public RewardedVideoAd rewardedVideoAd;
    public String adId = "";
    public int clickCount = 0;

    public FacebookRewardedAdapter(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String actualUnitId, Map<String, Object> extraData) {
        loadRewarded(actualUnitId, null);
    }

    /**
     * bidInfo must be non-null; its token makes this a bidding load.
     */
    @Override
    public void loadAdWithBid(String actualUnitId, BidInfo bidInfo) {
        loadRewarded(actualUnitId, bidInfo.getBidToken());
    }

    public final void loadRewarded(String actualUnitId, String bidToken) {
        this.adId = actualUnitId;
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "激励" + "] 开始加载，adId：" + actualUnitId);
        }
        Context context = AppContext.get().getContext();
        rewardedVideoAd = new RewardedVideoAd(context, actualUnitId);
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder config = rewardedVideoAd.buildLoadAdConfig();
        if (bidToken != null) {
            config = config.withBid(bidToken);
        }
        rewardedVideoAd.loadAd(config.withAdListener(new RewardedAdListener2()).build());
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.logEnabled) {
            AdLog.d("third", "[Meta] [" + "激励" + "] 开始调用show，adId：" + adId);
        }
        if (rewardedVideoAd == null) {
            return false;
        }
        // Reset per show so the click limit counts only clicks on this showing.
        clickCount = 0;
        return rewardedVideoAd.show();
    }

    @Override
    public void destroy() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    /**
     * Returns true only when it actually finished a Meta ad screen.
     */
    @Override
    public boolean forceClose() {
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null && topActivity.getClass().getName().contains("com.facebook.ads") && !topActivity.isFinishing()) {
            topActivity.finish();
            super.reportClose();
            return true;
        }
        return false;
    }

    public class RewardedAdListener2 implements RewardedVideoAdListener {
        @Override
        public void onError(Ad ad, AdError adError) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "激励" + "] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            }
            reportLoadFailure(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }

        @Override
        public void onAdLoaded(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "激励" + "] 加载成功，adId：" + adId);
            }
            onAdLoadSuccess();
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "激励" + "] 点击：" + adId);
            }
            reportClick();
            clickCount++;
            int clickLimit = AdConfig2.getInstance().getFacebookClickLimit();
            if (clickLimit > 0 && clickCount >= clickLimit && !AdConfig2.getInstance().isAutoFinishDisabled()) {
                forceClose();
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "激励" + "] show成功，adId：" + adId);
            }
            onAdShown();
            onAdWillShow();
        }

        @Override
        public void onRewardedVideoCompleted() {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "激励" + "] 获奖，adId：" + adId);
            }
            reportReward(1);
        }

        @Override
        public void onRewardedVideoClosed() {
            if (DebugConfig.logEnabled) {
                AdLog.d("third", "[Meta] [" + "激励" + "] 关闭，adId：" + adId);
            }
            reportClose();
        }
    }
}
