// Stand-in for the Bigo Ads SDK's banner request (not served here): the slot id and the sizes.
package sg.bigo.ads.api;

public class BannerAdRequest {

    final String slotId;
    final AdSize[] adSizes;

    private BannerAdRequest(String slotId, AdSize[] adSizes) {
        this.slotId = slotId;
        this.adSizes = adSizes;
    }

    public static class Builder {
        private String slotId;
        private AdSize[] adSizes = new AdSize[0];

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withAdSizes(AdSize... adSizes) {
            this.adSizes = adSizes;
            return this;
        }

        public BannerAdRequest build() {
            return new BannerAdRequest(slotId, adSizes);
        }
    }
}
