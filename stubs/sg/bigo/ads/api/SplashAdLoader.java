// Stand-in for the Bigo Ads SDK's splash ad loader (not served here): loads as BigoStandIn says
// and logs the app logo and name the request gives the splash screen.
package sg.bigo.ads.api;

import android.util.Log;

import sg.bigo.ads.BigoAdSdk;

public class SplashAdLoader {

    private final AdLoadListener<SplashAd> listener;

    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        this.listener = listener;
    }

    public void loadAd(SplashAdRequest request) {
        Log.i(BigoAdSdk.TAG, "splash ad request " + request.slotId + ", app logo " + request.appLogo
                + ", app name " + request.appName);
        BigoStandIn.load(request.slotId, listener, SplashAd::new);
    }

    public static class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() {
            return new SplashAdLoader(listener);
        }
    }
}
