// Stand-in for the Meta Audience Network SDK's interstitial (audience-network-sdk, not served here):
// it loads and shows as AudienceNetworkStandIn says (displayed, impression, clicks, dismissed).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final AudienceNetworkStandIn standIn;

    public InterstitialAd(Context context, String placementId) {
        standIn = new AudienceNetworkStandIn(this, context, placementId);
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;
        final String bid;

        InterstitialLoadAdConfig(InterstitialAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;
        private String bid;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener, bid);
        }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        standIn.load(config.bid, config.listener, null);
    }

    public boolean show() {
        InterstitialAdListener listener = (InterstitialAdListener) standIn.listener;
        return standIn.showFullScreen(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }, null, () -> listener.onInterstitialDismissed(this));
    }

    @Override
    public String getPlacementId() {
        return standIn.getPlacementId();
    }

    @Override
    public void destroy() {
        standIn.destroy();
    }
}
