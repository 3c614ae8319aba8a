/*
 * Callback interface for an ad being loaded, revenue being reported, or a load failing.
 */
package ad.loader;

public interface AdLoadCallback {
    void onAdLoaded();
    void onRevenue(double revenue);
    void onAdFailed();
}
