// Stand-in for the Bigo Ads SDK's rewarded video ad request (not served here): the slot id.
package sg.bigo.ads.api;

public class RewardVideoAdRequest {

    final String slotId;

    private RewardVideoAdRequest(String slotId) {
        this.slotId = slotId;
    }

    public static class Builder {
        private String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId);
        }
    }
}
