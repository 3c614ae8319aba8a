// Stand-in for the AppLovin SDK's ad service (not had here): loads the next ad of a zone as
// AppLovinStandIn says (empty zone id: failed; else filled).
package com.applovin.sdk;

public class AppLovinAdService {

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        AppLovinStandIn.load(zoneId, null, new AppLovinStandIn.Fill() {
            @Override
            public void filled(String network, double ecpm) {
                listener.adReceived(new AppLovinAd());
            }

            @Override
            public void failed(int code, String message) {
                listener.failedToReceiveAd(code);
            }
        });
    }
}
