// Stand-in for the Bigo Ads SDK's rewarded video ad (not served here): shown as FullScreenAd says.
package sg.bigo.ads.api;

import android.content.Context;

public class RewardVideoAd extends FullScreenAd {

    RewardVideoAd(Context context, Bid bid) {
        super(context, bid);
    }

    public void setAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }
}
