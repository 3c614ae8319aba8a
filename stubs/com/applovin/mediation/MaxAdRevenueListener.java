// Stand-in for the MAX impression-level revenue listener (AppLovin SDK, not had here).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
