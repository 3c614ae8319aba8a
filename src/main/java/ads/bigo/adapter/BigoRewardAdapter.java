/*
 * Adapts a Bigo rewarded video ad to RewardedVideoAdBase. loadAd requests an ad for a slot id; on
 * success it records the bid, keeps the ad in rewardAd and tells the base class. reportBid reports
 * the Bigo price as revenue and, when ad info came with the load data, attaches a BidInfo whose
 * callback passes the auction's win or loss back to the Bigo bid. show installs a listener that
 * turns impression, reward, click, close and error events into base-class reports, then runs the
 * Bigo show on TaskExecutor. rewardAd is the state shared by load, show and destroy, so show
 * returns false until a load has succeeded and after destroy.
 */
package ads.bigo.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;

import java.util.Map;

import bid.BidInfo;
import bidding.BidLossReason;
import bidding.BidCallback;

import executor.TaskExecutor;

import debug.DebugConfig;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class BigoRewardAdapter extends RewardedVideoAdBase<RewardVideoAd> {

    /**
     * Prefixed to the Bigo message in show-failure reports, giving text such as "BigoRewardAdapter
     * | " followed by the message.
     */
    public final String tag = BigoRewardAdapter.class.getSimpleName();
    /**
     * Null until onAdLoaded stores a loaded ad, and null again after destroy; show and showAd both
     * check it before use.
     */
    public RewardVideoAd rewardAd;
    /**
     * Slot id from the last loadAd call; it is used in debug logs, including the ones written
     * during show.
     */
    public String adId = "";

    public BigoRewardAdapter(AdEventListener listener) {
        super(listener);
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {

    }

    @Override
    public void loadAd(String adId, Map<String, Object> data) {
        this.adId = adId;
        if (DebugConfig.debug) {
            AdLog.d("third", "[Bigo] [激励] 开始加载，adId：" + adId);
        }

        OptAdInfoInner optAdInfo = null;
        try {
            // If data is null or the entry is not an OptAdInfoInner, the exception is swallowed
            // and optAdInfo stays null, so revenue is still reported but no BidInfo is attached.
            optAdInfo = (OptAdInfoInner) data.get("arg_ad_data_info");
        } catch (Exception ignore) {
        }

        // The anonymous listener can only capture an effectively final local, hence the copy.
        final OptAdInfoInner finalOptAdInfo = optAdInfo;
        var adLoader = new RewardVideoAdLoader.Builder().withAdLoadListener(new AdLoadListener<RewardVideoAd>() {
            @Override
            public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] 加载成功，adId：" + adId);
                }
                // reportBid runs before rewardAd is assigned and before onAdLoadSuccess, so the price
                // and bid info are already in place when the base class is notified.
                reportBid(rewardVideoAd, finalOptAdInfo);
                rewardAd = rewardVideoAd;
                onAdLoadSuccess();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                int code = adError.getCode();
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] 加载失败，adId：" + adId + " code：" + adError.getCode() + " message：" + adError.getMessage());
                }
                // The fixed code -1001 is passed first, followed by Bigo's own error code and
                // message.
                reportLoadFailure(-1001, code, adError.getMessage());
            }
        }).build();
        var adRequest = new RewardVideoAdRequest.Builder().withSlotId(adId).build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Reports the ad's price and, when ad info is present, registers a bid callback; it does
     * nothing when the ad, its bid or a positive price is missing.
     */
    public final void reportBid(RewardVideoAd rewardAd, OptAdInfoInner optAdInfo) {
        if (rewardAd == null) return;
        if (rewardAd.getBid() == null) return;
        double price = rewardAd.getBid().getPrice();
        // Prices below 1e-10 count as zero: a price of 0.0 stops here, so neither revenue nor a
        // BidInfo is recorded.
        if (price < 1e-10) {
            //出价为0，不上报
            return;
        }
        // 上报出价
        reportRevenue(price);
        if (optAdInfo != null) {
            // The price is declared in USD; the callbacks use the rewardAd parameter captured
            // here, not the field.
            BidInfo bidInfo = new BidInfo(price, "USD", "", new BidCallback() {
                @Override
                public void notifyWin(OptAdInfoInner optAdInfoInner, OptAdInfoInner winnerInfo) {
                    // With a known winner, its real eCPM and mapped network name go to Bigo;
                    // otherwise 0 and an empty name are sent.
                    if (winnerInfo != null) {
                        // 通知竞价结果
                        rewardAd.getBid().notifyWin(winnerInfo.getRealEcpm(), AdPlatformNames.getNetworkName(winnerInfo.getPlatformId()));
                    } else {
                        rewardAd.getBid().notifyWin(0, "");
                    }
                }

                @Override
                public void notifyLoss(OptAdInfoInner optAdInfoInner, OptAdInfoInner winnerInfo, BidLossReason reason) {
                    // BID_WIN_NOT_SHOW gives 2, AD_LOAD_FAIL or TIMEOUT give 1, and any other
                    // reason, null included, gives 102.
                    int reasonCode;
                    if (reason == BidLossReason.BID_WIN_NOT_SHOW) {
                        reasonCode = 2;
                    } else if (reason == BidLossReason.AD_LOAD_FAIL || reason == BidLossReason.TIMEOUT) {
                        reasonCode = 1;
                    } else {
                        reasonCode = 102;
                    }
                    // 通知竞价结果
                    if (winnerInfo != null) {
                        rewardAd.getBid().notifyLoss(winnerInfo.getRealEcpm(), AdPlatformNames.getNetworkName(winnerInfo.getPlatformId()), reasonCode);
                    } else {
                        rewardAd.getBid().notifyLoss(0, "", reasonCode);
                    }
                }
            });
            bidInfo.setBidding(true);
            optAdInfo.setBidInfo(bidInfo);
        }
    }


    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.debug) {
            AdLog.d("third", "[Bigo] [激励] 开始调用show，adId：" + adId);
        }
        // Without a loaded ad, no listener is set and false is returned.
        if (rewardAd == null) {
            return false;
        }
        // The listener is installed before showing, so the impression and error events from this
        // show reach it.
        rewardAd.setAdInteractionListener(new RewardAdInteractionListener() {
            @Override
            public void onAdImpression() {
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] show成功，adId：" + adId);
                }
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onAdRewarded() {
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] 获奖，adId：" + adId);
                }
                // reportReward receives a fixed 1 for every Bigo reward event.
                reportReward(1);
            }

            @Override
            public void onAdClicked() {
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] 关闭，adId：" + adId);
                }
                reportClose();
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                if (DebugConfig.debug) {
                    AdLog.d("third", "[Bigo] [激励] show失败，adId：" + adId + " code：" + code + " message：" + adError.getMessage());
                }
                // Show failures use the fixed code -4002, followed by Bigo's code and the
                // tag-prefixed message.
                reportShowFailure(-4002, code, tag + " | " + adError.getMessage());
            }
        });
        if (rewardAd != null) {
            if (DebugConfig.debug) {
                AdLog.d("third", "[Bigo] [激励] 开始show，adId：" + adId);
            }
            // The Bigo show call is queued on TaskExecutor, so true means the call was queued, not
            // that the ad is on screen.
            TaskExecutor.getInstance().execute(() -> {
                showAd();
            });
            return true;
        } else {
            return false;
        }
    }

    private void showAd() {
        // The field is read once into a local, so if destroy cleared rewardAd before this task
        // runs, the show is skipped.
        RewardVideoAd ad = rewardAd;
        if (ad != null) {
            ad.show();
        }
    }

    @Override
    public void destroy() {
        // Releases the Bigo ad and clears the field, so later show calls return false; a second
        // destroy does nothing.
        if (rewardAd != null) {
            rewardAd.destroy();
            rewardAd = null;
        }
    }
}
