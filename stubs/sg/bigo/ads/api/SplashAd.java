// Stand-in for the Bigo Ads SDK's splash ad (not served here): shown as FullScreenAd says.
package sg.bigo.ads.api;

import android.content.Context;

public class SplashAd extends FullScreenAd {

    SplashAd(Context context, Bid bid) {
        super(context, bid);
    }

    public void setAdInteractionListener(SplashAdInteractionListener listener) {
        this.listener = listener;
    }
}
