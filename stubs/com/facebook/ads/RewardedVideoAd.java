// Stand-in for the Meta Audience Network SDK's rewarded video (audience-network-sdk, not served here):
// it loads and shows as AudienceNetworkStandIn says (impression, clicks, completed, closed).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    private final AudienceNetworkStandIn standIn;

    public RewardedVideoAd(Context context, String placementId) {
        standIn = new AudienceNetworkStandIn(this, context, placementId);
    }

    public static class RewardedVideoLoadAdConfig {
        final RewardedVideoAdListener listener;
        final String bid;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;
        private String bid;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener, bid);
        }
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        standIn.load(config.bid, config.listener, null);
    }

    public boolean show() {
        RewardedVideoAdListener listener = (RewardedVideoAdListener) standIn.listener;
        return standIn.showFullScreen(() -> listener.onLoggingImpression(this),
                listener::onRewardedVideoCompleted, listener::onRewardedVideoClosed);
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
