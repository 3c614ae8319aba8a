// Stand-in for the Bigo Ads SDK's splash ad request (not served here): the slot id and the app
// logo (a drawable resource id, 0 for none) and name the splash screen shows.
package sg.bigo.ads.api;

public class SplashAdRequest {

    final String slotId;
    final int appLogo;
    final String appName;

    private SplashAdRequest(String slotId, int appLogo, String appName) {
        this.slotId = slotId;
        this.appLogo = appLogo;
        this.appName = appName;
    }

    public static class Builder {
        private String slotId;
        private int appLogo;
        private String appName;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAppLogo(int appLogo) {
            this.appLogo = appLogo;
            return this;
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(slotId, appLogo, appName);
        }
    }
}
