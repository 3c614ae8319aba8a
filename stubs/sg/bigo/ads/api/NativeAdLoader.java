// Stand-in for the Bigo Ads SDK's native ad loader (not served here): loads as BigoStandIn says.
package sg.bigo.ads.api;

public class NativeAdLoader {

    private final AdLoadListener<NativeAd> listener;

    private NativeAdLoader(AdLoadListener<NativeAd> listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        BigoStandIn.load(request.slotId, listener, NativeAd::new);
    }

    public static class Builder {
        private AdLoadListener<NativeAd> listener;

        public Builder withAdLoadListener(AdLoadListener<NativeAd> listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(listener);
        }
    }
}
