// Stand-in for the Bigo Ads SDK's bid of a loaded ad (not served here): its price, and the
// auction's result the app sends back, which is logged and kept in BigoStandIn.bidNotices.
package sg.bigo.ads.api;

import android.util.Log;

import sg.bigo.ads.BigoAdSdk;

public class Bid {

    final String slotId;
    private final double price;

    Bid(String slotId, double price) {
        this.slotId = slotId;
        this.price = price;
    }

    /** USD eCPM. */
    public double getPrice() {
        return price;
    }

    /** The bid won; the runner-up's price and network. */
    public void notifyWin(double secondPrice, String secondBidder) {
        record("win " + slotId + " " + secondPrice + " " + secondBidder);
    }

    /** The bid lost to the winner's price and network, for the reason given. */
    public void notifyLoss(double firstPrice, String firstBidder, int lossReason) {
        record("loss " + slotId + " " + firstPrice + " " + firstBidder + " " + lossReason);
    }

    private static void record(String notice) {
        Log.i(BigoAdSdk.TAG, "bid " + notice);
        BigoStandIn.bidNotices.add(notice);
    }
}
