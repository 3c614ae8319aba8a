// Stand-in for the Meta Audience Network SDK's rewarded video listener (audience-network-sdk, not
// served here).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
