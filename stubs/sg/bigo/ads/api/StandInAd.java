// Stand-in for the Bigo Ads SDK (not served here): what every loaded ad has, its bid and its
// show listener.
package sg.bigo.ads.api;

import android.content.Context;

abstract class StandInAd {

    final Context context;
    final Bid bid;
    AdInteractionListener listener;
    boolean destroyed;

    StandInAd(Context context, Bid bid) {
        this.context = context;
        this.bid = bid;
    }

    public Bid getBid() {
        return bid;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
