/*
 * Wraps either a plain or a bid interstitial handler so callers can show the ad through a single
 * show() call; each constructor fills only its own field.
 */
package ad.mintegral;

import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

public class InterstitialHandle {
    public MBNewInterstitialHandler handler;
    public MBBidNewInterstitialHandler bidHandler;

    public InterstitialHandle(MBNewInterstitialHandler handler) {
        this.handler = handler;
    }

    public InterstitialHandle(MBBidNewInterstitialHandler bidHandler) {
        this.bidHandler = bidHandler;
    }

    /**
     * Calls whichever handler is non-null; showFromBid is the bid handler's way of showing.
     */
    public void show() {
        if (handler != null) {
            handler.show();
        }
        if (bidHandler != null) {
            bidHandler.showFromBid();
        }
    }
}
