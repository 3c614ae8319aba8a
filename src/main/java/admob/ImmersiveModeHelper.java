/*
 * Turns on immersive mode for AdMob app-open, interstitial and rewarded ads when AdConfig2 reports
 * the IMMERSIVE UI mode. For any other mode the ad is left unchanged, so these methods never
 * switch immersive mode off, and the config is read anew on every call.
 */
package admob;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;

import app.config2.AdConfig2;

public class ImmersiveModeHelper {
    public static void applyImmersiveModeAppOpen(AppOpenAd appOpenAd){
        // The ad argument is dereferenced only when the mode is IMMERSIVE, so a null ad throws
        // only in that case.
        if(AdConfig2.getInstance().getAdmobUIMode() == OptAdAdmobUIMode.IMMERSIVE){
            appOpenAd.setImmersiveMode(true);
        }
    }

    public static void applyImmersiveModeInterstitial(InterstitialAd interstitialAd){
        if(AdConfig2.getInstance().getAdmobUIMode() == OptAdAdmobUIMode.IMMERSIVE){
            interstitialAd.setImmersiveMode(true);
        }
    }

    public static void applyImmersiveModeRewarded(RewardedAd rewardedAd){
        if(AdConfig2.getInstance().getAdmobUIMode() == OptAdAdmobUIMode.IMMERSIVE){
            rewardedAd.setImmersiveMode(true);
        }
    }
}
