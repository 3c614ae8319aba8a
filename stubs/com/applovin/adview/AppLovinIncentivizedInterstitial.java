// Stand-in for the AppLovin SDK's zone rewarded ad (not had here): preload loads through the SDK's
// ad service (empty zone id: failed; else filled); show opens the ad screen and calls back on the
// main looper: displayed, playback began, clicksPerShow clicks, playback ended (fully watched),
// reward verified, hidden. A preloaded ad is shown once; show without an activity shows nothing.
package com.applovin.adview;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinStandIn;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    private final String zoneId;
    private final AppLovinSdk sdk;
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial(String zoneId, AppLovinSdk sdk) {
        this.zoneId = zoneId;
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId, sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        sdk.getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void show(Activity activity, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd ad = preloaded;
        if (ad == null || activity == null) {
            return;
        }
        preloaded = null;
        AdScreenActivity.open(activity, () -> {
            displayListener.adDisplayed(ad);
            playbackListener.videoPlaybackBegan(ad);
            for (int i = 0; i < AppLovinStandIn.clicksPerShow; i++) {
                clickListener.adClicked(ad);
            }
            playbackListener.videoPlaybackEnded(ad, 100, true);
            Map<String, String> response = new HashMap<>();
            response.put("amount", "1");
            response.put("currency", "reward");
            rewardListener.userRewardVerified(ad, response);
        }, () -> displayListener.adHidden(ad));
    }
}
