/*
 * Holds either a plain or a bid interstitial handler and gives callers one readiness check,
 * listener setter and show call for both. Each constructor sets exactly one field, so unless a
 * public field is changed from outside, only one branch of each method acts.
 */
package ad.mintegral;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;

public class InterstitialVideoWrapper {
    public MBInterstitialVideoHandler interstitialHandler;
    public MBBidInterstitialVideoHandler bidInterstitialHandler;

    public InterstitialVideoWrapper(MBInterstitialVideoHandler MBInterstitialVideoHandler) {
        this.interstitialHandler = MBInterstitialVideoHandler;
    }

    public InterstitialVideoWrapper(MBBidInterstitialVideoHandler handler) {
        this.bidInterstitialHandler = handler;
    }

    /**
     * The plain handler is checked first; with neither field set, the result is false.
     */
    public boolean isReady() {
        if (interstitialHandler != null) {
            return interstitialHandler.isReady();
        } else if (bidInterstitialHandler != null) {
            return bidInterstitialHandler.isBidReady();
        }
        return false;
    }

    /**
     * null is passed through unchanged, which is how InterstitialVideoAd.destroy detaches its
     * listener.
     */
    public void setListener(InterstitialVideoListener listener) {
        if (interstitialHandler != null) {
            interstitialHandler.setRewardVideoListener(listener);
        }
        if (bidInterstitialHandler != null) {
            bidInterstitialHandler.setRewardVideoListener(listener);
        }
    }

    public void show() {
        if (interstitialHandler != null) {
            interstitialHandler.show();
        }
        if (bidInterstitialHandler != null) {
            // Bid handlers are shown through showFromBid instead of show.
            bidInterstitialHandler.showFromBid();
        }
    }
}
