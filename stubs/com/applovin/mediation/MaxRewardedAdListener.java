// Stand-in for the MAX rewarded ad listener (AppLovin SDK, not had here).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
