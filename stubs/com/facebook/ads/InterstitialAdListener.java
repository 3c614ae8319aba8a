// Stand-in for the Meta Audience Network SDK's interstitial listener (audience-network-sdk, not
// served here).
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
