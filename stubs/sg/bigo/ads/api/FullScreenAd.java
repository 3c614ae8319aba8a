// Stand-in for the Bigo Ads SDK (not served here): what its full-screen ads (interstitial,
// rewarded video, splash) do on show. show opens the ad screen (sg.bigo.ads.AdActivity) and calls
// back on the main looper in the SDK's order: opened, impression, the clicks of
// BigoStandIn.clicksPerShow, the reward (rewarded video) or the end (splash), then closed (the
// user closes the ad at once). A second show, or a show of a destroyed ad, fails.
package sg.bigo.ads.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import sg.bigo.ads.AdActivity;

abstract class FullScreenAd extends StandInAd {

    private boolean shown;

    FullScreenAd(Context context, Bid bid) {
        super(context, bid);
    }

    public void show() {
        boolean again = shown || destroyed;
        shown = true;
        if (!again) {
            context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            AdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            if (again) {
                l.onAdError(new AdError(AdError.ERROR_CODE_AD_ALREADY_SHOWN, "The ad has already been shown"));
                return;
            }
            l.onAdOpened();
            l.onAdImpression();
            for (int i = 0; i < BigoStandIn.clicksPerShow; i++) {
                l.onAdClicked();
            }
            if (l instanceof RewardAdInteractionListener) {
                ((RewardAdInteractionListener) l).onAdRewarded();
            }
            if (l instanceof SplashAdInteractionListener) {
                ((SplashAdInteractionListener) l).onAdFinished();
            }
            l.onAdClosed();
        });
    }
}
