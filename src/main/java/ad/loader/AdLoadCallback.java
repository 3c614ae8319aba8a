package ad.loader;

/**
 * Listener of a custom network's bid on a cached ad: the price, a failed bid, and the ad being
 * consumed.
 */
public interface AdLoadCallback {
    void onAdConsumed();
    void onBidPrice(double price);
    void onBidFailed();
}
