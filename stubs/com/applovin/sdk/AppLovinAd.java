// Stand-in for an ad of the AppLovin SDK's own zones (not had here): made by the ad service for a
// filled load; the app reads nothing of it.
package com.applovin.sdk;

public class AppLovinAd {

    AppLovinAd() {
    }
}
