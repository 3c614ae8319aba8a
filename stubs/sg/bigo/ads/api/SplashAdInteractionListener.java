// Stand-in for the Bigo Ads SDK's show callbacks of a splash ad (not served here).
package sg.bigo.ads.api;

public interface SplashAdInteractionListener extends AdInteractionListener {

    void onAdSkipped();

    void onAdFinished();
}
