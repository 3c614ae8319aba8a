// Stand-in for the Bigo Ads SDK's interstitial ad (not served here): shown as FullScreenAd says.
package sg.bigo.ads.api;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {

    InterstitialAd(Context context, Bid bid) {
        super(context, bid);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
