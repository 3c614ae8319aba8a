// Stand-in for the Bigo Ads SDK's load callback (not served here).
package sg.bigo.ads.api;

public interface AdLoadListener<T> {

    void onAdLoaded(T ad);

    void onError(AdError error);
}
