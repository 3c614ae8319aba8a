package event;

/**
 * One paid/price event of a shown ad: eCPM with currency and precision, the platform that served
 * it and the sub-platform instance.
 */
public class AdEventData {

    private double ecpm;
    private final String currency;
    private final int precision;
    private final String platformName;
    private final int adType;
    private final int subPlatformId;
    private final String sourceInstanceId;
    private int placementAdType;
    /** Set once the change from the floor eCPM has been reported. */
    private boolean bidding;

    public AdEventData(double ecpm, String currency, int precision, String platformName, int adType,
                       int subPlatformId, String sourceInstanceId) {
        this.ecpm = ecpm;
        this.currency = currency;
        this.precision = precision;
        this.platformName = platformName == null ? "" : platformName;
        this.adType = adType;
        this.subPlatformId = subPlatformId;
        this.sourceInstanceId = sourceInstanceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPlatformName() {
        return platformName;
    }

    public int getSubPlatformId() {
        return subPlatformId;
    }

    public void setPlacementAdType(int placementAdType) {
        this.placementAdType = placementAdType;
    }

    public void setBidding(boolean bidding) {
        this.bidding = bidding;
    }
}
