/*
 * Applies the configured AdMob UI mode to full-screen ad objects. Each overload reads the mode
 * from AdConfig2 at call time and enables immersive mode only when the mode is IMMERSIVE. In every
 * other mode the ad's own setting is left unchanged.
 */
package ads.adapter;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;

import app.config2.AdConfig2;

public class ImmersiveModeHelper {
    public static void applyImmersiveMode(AdManagerInterstitialAd interstitialAd) {
        OptAdAdmobUIMode uiMode = AdConfig2.getInstance().getAdmobUIMode();
        if (uiMode == OptAdAdmobUIMode.IMMERSIVE) {
            interstitialAd.setImmersiveMode(true);
        }
    }

    public static void applyImmersiveMode(AppOpenAd appOpenAd) {
        OptAdAdmobUIMode uiMode = AdConfig2.getInstance().getAdmobUIMode();
        if (uiMode == OptAdAdmobUIMode.IMMERSIVE) {
            appOpenAd.setImmersiveMode(true);
        }
    }

    public static void applyImmersiveMode(RewardedAd rewardedAd) {
        OptAdAdmobUIMode uiMode = AdConfig2.getInstance().getAdmobUIMode();
        if (uiMode == OptAdAdmobUIMode.IMMERSIVE) {
            rewardedAd.setImmersiveMode(true);
        }
    }
}
