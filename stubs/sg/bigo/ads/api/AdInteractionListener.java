// Stand-in for the Bigo Ads SDK's show callbacks of an ad (not served here).
package sg.bigo.ads.api;

public interface AdInteractionListener {

    void onAdError(AdError error);

    void onAdImpression();

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();
}
