/*
 * Loads and shows AppLovin rewarded ads for RewardedVideoAdBase. Each loadAd creates a new
 * AppLovinIncentivizedInterstitial for the zone id and preloads it, then reports the result
 * through onAdLoadSuccess or reportLoadFailure. show requires that instance to report an ad ready
 * to display, then plays it with reward, playback, display and click listeners. These listeners
 * map to reportReward, onAdShown followed by onAdWillShow, reportClose and reportClick. destroy
 * drops the instance, so show returns false until the next load.
 */
package applovin;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.RewardedVideoAdBase;

import app.AppContext;

import java.util.Map;

import bid.BidInfo;

import debug.DebugConfig;

public class RewardedAd2 extends RewardedVideoAdBase<AppLovinIncentivizedInterstitial> {
    public final String TAG = "ApplovinInterstitial";
    /**
     * Replaced on each load. Readiness is asked of this object at show time rather than tracked in
     * a separate flag.
     */
    public AppLovinIncentivizedInterstitial ad;
    public String adId = "";

    public RewardedAd2(AdEventListener adEventListener) {
        super(adEventListener);
    }


    @Override
    public void loadAd(String adUnitId, Map<String, Object> parameters) {
        adId = adUnitId;
        Context context = AppContext.getInstance().getContext();
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [激励] 开始加载，adId：" + adId);
        }
        // Any previous instance is replaced here, so only the ad from the latest load can be
        // shown.
        ad = AppLovinIncentivizedInterstitial.create(adId, AppLovinSdk.getInstance(context));
        // Preload an ad into the newly created incentivized interstitial
        ad.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[AppLovin] [激励] 加载成功，adId：" + adUnitId);
                }
                onAdLoadSuccess();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (DebugConfig.DEBUG) {
                    AdLog.d("third", "[AppLovin] [激励] 加载失败，adId：" + adUnitId + " code：" + errorCode + " message：failedToReceiveAd");
                }
                // The fixed -1001 is passed first and the SDK errorCode second, with a message
                // that names the rewarded format.
                reportLoadFailure(-1001,errorCode,"ApplovinRewarded failedToReceiveAd");
            }
        });
    }

    @Override
    public void loadAdWithBid(String adUnitId, BidInfo bidInfo) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (DebugConfig.DEBUG) {
            AdLog.d("third", "[AppLovin] [激励] 开始调用show，adId：" + adId);
        }
        // Both checks are needed: ad is null before any load and after destroy, and a created
        // instance is not ready while preloading or after a failed preload. For example, a preload
        // that failed leaves isAdReadyToDisplay false, so show returns false.
        if (ad != null && ad.isAdReadyToDisplay()) {
            if (DebugConfig.DEBUG) {
                AdLog.d("third", "[AppLovin] [激励] 开始show，adId：" + adId);
            }
            // The listeners are passed in the order reward, video playback, display, click.
            ad.show(activity, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [激励] 获奖，adId：" + adId);
                    }
                    // A verified reward is reported as reportReward(1). Over-quota, rejected
                    // and failed-validation results report nothing.
                    reportReward(1);
                }

                @Override
                public void userOverQuota(AppLovinAd ad, Map<String, String> response) {

                }

                @Override
                public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {

                }

                @Override
                public void validationRequestFailed(AppLovinAd ad, int responseCode) {

                }
            }, new AppLovinAdVideoPlaybackListener() {
                // Playback start and end are not reported. The reward depends only on
                // userRewardVerified, not on percentViewed or fullyWatched.
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {

                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [激励] show成功，adId：" + adId);
                    }
                    // As in the interstitial, onAdShown and onAdWillShow are both fired from this
                    // one display callback, with shown first.
                    onAdShown();
                    onAdWillShow();
                }

                @Override
                public void adHidden(AppLovinAd ad) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [激励] 关闭，adId：" + adId);
                    }
                    // Hiding the ad is the only path that leads to reportClose.
                    reportClose();
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {
                    if (DebugConfig.DEBUG) {
                        AdLog.d("third", "[AppLovin] [激励] 点击，adId：" + adId);
                    }
                    reportClick();
                }
            });
            // true means the ad was handed to the SDK to show; the shown state is reported later
            // from adDisplayed.
            return true;
        }
        return false;
    }
    @Override
    public void destroy() {
        // Only drops the reference, with no call made on the SDK object; a later show returns
        // false until loadAd runs again.
        ad = null;
    }
}
