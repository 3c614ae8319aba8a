package bid;

import android.text.TextUtils;

import bidding.BidCallback;

/**
 * A network's bid for one ad instance: price, currency, bid token and the listener told whether
 * the bid won.
 */
public class BidInfo {

    private final double price;
    private final String currency;
    private final String bidToken;
    private final BidCallback bidListener;
    /** "not init" makes the loaders skip the instance. */
    private String status;
    private boolean bidding;

    public BidInfo(double price, String currency, String bidToken, BidCallback bidListener) {
        this.price = price;
        this.currency = currency;
        this.bidToken = bidToken;
        this.bidListener = bidListener;
    }

    public double getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStatus() {
        return status;
    }

    public String getBidToken() {
        return bidToken;
    }

    public String getToken() { return getBidToken(); }

    public BidCallback getBidListener() {
        return bidListener;
    }

    public BidCallback getResultHandler() { return getBidListener(); }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }

    public void setEnabled(boolean enabled) { setBidding(enabled); }

    /**
     * True when the bid carries no token, so there is nothing to load it by: a network's own bid
     * (a price set after its load, e.g. Bigo's) is loaded again the plain way.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(bidToken);
    }

    public boolean isInvalid() { return isEmpty(); }
}
