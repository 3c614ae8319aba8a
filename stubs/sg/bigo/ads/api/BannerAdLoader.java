// Stand-in for the Bigo Ads SDK's banner loader (not served here): loads as BigoStandIn says, a
// banner of the request's first size.
package sg.bigo.ads.api;

public class BannerAdLoader {

    private final AdLoadListener<BannerAd> listener;

    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        this.listener = listener;
    }

    public void loadAd(BannerAdRequest request) {
        AdSize size = request.adSizes.length == 0 ? AdSize.BANNER : request.adSizes[0];
        BigoStandIn.load(request.slotId, listener, (context, bid) -> new BannerAd(context, bid, size));
    }

    public static class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() {
            return new BannerAdLoader(listener);
        }
    }
}
