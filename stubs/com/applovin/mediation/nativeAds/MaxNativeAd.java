// Stand-in for a MAX native ad's assets (AppLovin SDK, not had here): plain placeholders naming
// the ad unit and the network that filled it.
package com.applovin.mediation.nativeAds;

public class MaxNativeAd {

    private final String title;
    private final String body;
    private final String callToAction;
    private final String advertiser;

    public MaxNativeAd(String adUnitId, String network) {
        this.title = "Ad " + adUnitId;
        this.body = "Sponsored by " + network;
        this.callToAction = "Install";
        this.advertiser = network;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiser() {
        return advertiser;
    }
}
