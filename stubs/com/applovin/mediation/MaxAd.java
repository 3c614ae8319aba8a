// Stand-in for a MAX ad (AppLovin SDK, not had here): the network that filled it, its revenue for
// one impression (the fill's USD eCPM / 1000) and, for a native ad, its assets.
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {

    private final String networkName;
    private final double revenue;
    private final MaxNativeAd nativeAd;

    public MaxAd(String networkName, double ecpm, MaxNativeAd nativeAd) {
        this.networkName = networkName;
        this.revenue = ecpm / 1000;
        this.nativeAd = nativeAd;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
