/*
 * Adapts a MAX rewarded ad to the app's RewardedVideoAdBase callbacks. loadAd looks up the MAX
 * platform and refuses an ad id the platform already marks as loaded. It then creates the
 * MaxRewardedAd, attaches revenue and lifecycle listeners and starts loading; the listeners
 * translate each SDK event into a report or on-callback. The loaded mark is added only on a ready
 * load and removed on hide, display failure and destroy, so an id is refused while marked and
 * accepted again once the mark is cleared. show succeeds only after loadAd has produced a ready
 * ad.
 */
package ads.max;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.jalvator.ads.adapter.max.MaxPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Map;

import ads.lifecycle.ActivityTracker;
import event.AdEventData;
import app.AppContext;
import bid.BidInfo;
import debug.DebugConfig;
import app.config2.PlatformRegistry;

public class MaxRewardedAdapter extends RewardedVideoAdBase<MaxRewardedAd> {

    /**
     * Included in show-failure messages to identify this adapter.
     */
    public final String tag = MaxRewardedAdapter.class.getSimpleName();
    /**
     * Kept from the last loadAd call; the listeners, logs and removeLoadedAdId9 all use it.
     */
    public String adId = "";
    public MaxRewardedAd rewardedAd;

    public MaxRewardedAdapter(AdEventListener adRequest2) {
        super(adRequest2);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        this.adId = adId;
        MaxPlatform maxPlatform;
        // A missing or non-MAX platform ends the load with -2006 before any SDK object is created.
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.MAX);
        if (adPlatform instanceof MaxPlatform) {
            maxPlatform = (MaxPlatform) adPlatform;
        } else {
            reportLoadFailure(-2006, 0, "load reward exception, platformId = 20error : adPlatform error adId : " + adId);
            return;
        }

        // An id already marked loaded is refused with -2009. The mark is cleared on hide, on
        // display failure and in destroy.
        if (maxPlatform.hasLoadedAdId(adId)) {
            reportLoadFailure(-2009, 0, "load reward exception, platformId = 20error : ad has loaded adId : " + adId);
            return;
        }
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [激励] 开始加载，adId：" + adId);
        }
        // With no context nothing is loaded and no failure is reported, so the caller gets no
        // callback.
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            rewardedAd = MaxRewardedAd.getInstance(adId, context);
            // Both listeners are set before loadAd is called, so no callback of this load is
            // missed.
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    if (ad == null) {
                        return;
                    }
                    // Format 4 is passed for this rewarded ad, and the same event data is both
                    // reported as ad value and handed to onAdWillShowWith.
                    AdEventData data = MaxAdInfoMapper.toAdInfo(ad, 4);
                    reportAdValue(data);
                    onAdWillShowWith(data);
                }
            });
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A loaded callback whose ad is not ready is reported as load failure -1001
                    // with inner code 999, and the id is not marked loaded.
                    if (!getRewardedAd(MaxRewardedAdapter.this).isReady()) {
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Max] [激励] 加载失败，虽然load成功，但是isReady却是false， adId：" + adId);
                        }
                        reportLoadFailure(-1001, 999, "load success but isReady is false");
                        return;
                    }
                    // 添加到已加载缓存
                    maxPlatform.addLoadedAdId(adId);

                    if (ad != null) {
                        // Revenue is scaled by 1000 as in MaxAdInfoMapper, so 0.004 becomes 4.0.
                        reportRevenue(ad.getRevenue() * 1000d);
                    }
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [激励] 加载成功，adId：" + adId + "_" + ad.getNetworkName());
                    }
                    // The network id passed to onAdLoadSuccess comes from the network name of the
                    // ad that filled.
                    onAdLoadSuccess(MaxAdInfoMapper.getNetworkId(ad));
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    // A null error reports nothing, leaving the load without an outcome.
                    if (maxError != null) {
                        int code = maxError.getCode();
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Max] [激励] 加载失败，adId：" + adId + " code：" + code + " message：" + maxError.getMessage());
                        }
                        reportLoadFailure(-1001, code, maxError.getMessage());
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [激励] show成功，adId：" + adId);
                    }
                    onAdShown(MaxAdInfoMapper.getNetworkId(ad));
                    onAdWillShow();
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [激励] 关闭，adId：" + adId);
                    }
                    // The loaded mark is cleared before the close is reported, so a reload started
                    // from reportClose is not refused with -2009.
                    cleanupAd(MaxRewardedAdapter.this);
                    reportClose();
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    if (maxError != null) {
                        int errCode = maxError.getCode();
                        if (DebugConfig.enabled) {
                            AdLog.d("third", "[Max] [激励] show失败，adId：" + adId + " code：" + errCode + " message：" + maxError.getMessage());
                        }
                        // The message joins the tag and the SDK text, giving "MaxRewardedAdapter |
                        // " followed by the error message.
                        reportShowFailure(-4002, errCode, getTag(MaxRewardedAdapter.this) + " | " + maxError.getMessage());
                    }

                    // show 失败，移除已加载的广告 id
                    cleanupAd(MaxRewardedAdapter.this);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [激励] 点击，adId：" + adId);
                    }
                    reportClick();
                }

                @Override
                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[Max] [激励] 获奖，adId：" + adId);
                    }
                    // Each reward callback reports a count of 1; the MaxReward details are not
                    // used.
                    reportReward(1);
                }
            });
            // read value from local map
            if (extra != null) {
                try {
                    // A non-String value throws ClassCastException, which is swallowed so the load
                    // still starts; a missing key passes null.
                    String cpmForFloor = (String) extra.get("arg_cpm_for_floor");
                    rewardedAd.setExtraParameter("jC7Fp", cpmForFloor);
                } catch (Exception ignored) {
                }
            }
            rewardedAd.loadAd();
        }
    }

    @Override
    public void loadAdWithBid(String s, BidInfo bidInfo) {
        // not support now
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [激励] 开始调用show，adId：" + adId);
        }
        if (rewardedAd != null && rewardedAd.isReady()) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[Max] [激励] 开始show，adId：" + adId);
            }
            rewardedAd.showAd();
            return true;
        }
        return false;
    }

    @Override
    public void destroy() {
        if (rewardedAd != null) {
            // Clearing the field makes later show calls return false.
            rewardedAd.destroy();
            rewardedAd = null;
        }
        // Clears the loaded mark even when no ad was created, so the id can be loaded again.
        this.removeLoadedAdId9();

        // If the tracked top ad activity belongs to the AppLovin SDK and is still open, it is
        // finished here and a close is reported directly.
        Activity topActivity = ActivityTracker.getInstance().getTopAdActivity();
        if (topActivity != null) {
            String name = topActivity.getClass().getName();
            if (name.contains("com.applovin")) {
                if (!topActivity.isFinishing()) {
                    topActivity.finish();
                    reportClose();
                }
            }
        }
    }

    /**
     * Removes this ad id from the MAX platform's loaded ad ids.
     */
    private void removeLoadedAdId9() {
        // Does nothing when the registry holds no MaxPlatform for the MAX id.
        MaxPlatform maxPlatform;
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.MAX);
        if (adPlatform instanceof MaxPlatform) {
            maxPlatform = (MaxPlatform) adPlatform;
            maxPlatform.removeLoadedAdId(adId);
        }
    }

    /**
     * These static accessors let the anonymous listeners reach the adapter's ad field, tag and
     * cleanup through MaxRewardedAdapter.this.
     */
    public static MaxRewardedAd getRewardedAd(MaxRewardedAdapter maxRewardedAdapter) {
        return maxRewardedAdapter.rewardedAd;
    }

    public static void cleanupAd(MaxRewardedAdapter maxRewardedAdapter) {
        maxRewardedAdapter.removeLoadedAdId9();
    }

    public static String getTag(MaxRewardedAdapter maxRewardedAdapter) {
        return maxRewardedAdapter.tag;
    }
}
