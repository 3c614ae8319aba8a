// Stand-in for the Bigo Ads SDK's show callbacks of a rewarded video (not served here).
package sg.bigo.ads.api;

public interface RewardAdInteractionListener extends AdInteractionListener {

    void onAdRewarded();
}
