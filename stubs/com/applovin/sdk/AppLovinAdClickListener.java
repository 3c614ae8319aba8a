// Stand-in for the AppLovin SDK's click listener (not had here).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
