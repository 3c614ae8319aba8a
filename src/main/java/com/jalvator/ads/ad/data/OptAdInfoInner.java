package com.jalvator.ads.ad.data;

import java.util.List;

import adextra.AdExtraPlatformInfo;
import bid.BidInfo;

/**
 * One ad instance of a placement rule, as the remote config gives it (placement, network, ad
 * unit id, server eCPM and its weight), with the state the loaders keep on it while it loads:
 * the bid, the floor sent with the request, the AdMob floor tier.
 */
public class OptAdInfoInner {

    private String placementId;
    private long instanceId;
    private String adId;
    private int adType;
    private int adStyle;
    private int platformId;
    private double ecpm;
    private int precision;
    /** 0: waterfall instance with a server eCPM; otherwise the instance bids. */
    private int bidType;
    /** Weight applied to the eCPM when ads are ranked; 0 or less means none. */
    private double cpmValueWeights;
    private double metaFactor = 1.0;
    private int placementStrategyMode;
    private int placementAdType;
    /** Seconds a loaded ad stays usable. */
    private long adExpiredTime;
    private int bannerSize;
    private double admobDynamicWeight;
    private List<WrappedInstance> wrappedInstances;
    /** The instance's limits per day (0 or less: none): failed loads in a row, requests, shows. */
    private int failLimit;
    private int requestLimit;
    private int showLimit;

    private transient double pureEcpm;
    private transient double cpmValueForFloor;
    private transient BidInfo bidInfo;
    private transient AdmobDynamicFlag admobDynamicFlag;
    private transient boolean admobDynamicFloor;
    private transient AdExtraPlatformInfo adExtraPlatformInfo;
    private transient int index;

    /** Tier of an AdMob instance in the dynamic-floor waterfall. */
    public enum AdmobDynamicFlag {
        HIGH, MEDIUM, FLOOR, DYNAMIC, DYNAMIC_TEST
    }

    public String getPlacementId() {
        return placementId;
    }

    public long getInstanceId() {
        return instanceId;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getPlatformId() {
        return platformId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getBidType() {
        return bidType;
    }

    public double getCpmValueWeights() {
        return cpmValueWeights;
    }

    public double getMetaFactor() {
        return metaFactor;
    }

    public int getPlacementStrategyMode() {
        return placementStrategyMode;
    }

    public int getPlacementAdType() {
        return placementAdType;
    }

    public long getAdExpiredTime() {
        return adExpiredTime;
    }

    public int getBannerSize() {
        return bannerSize;
    }

    public double getAdmobDynamicWeight() {
        return admobDynamicWeight;
    }

    public List<WrappedInstance> getWrappedInstances() {
        return wrappedInstances;
    }

    public int getFailLimit() {
        return failLimit;
    }

    public int getRequestLimit() {
        return requestLimit;
    }

    public int getShowLimit() {
        return showLimit;
    }

    /**
     * The price this instance goes by: the bid's when it has one, else the server eCPM.
     */
    public double getRealEcpm() {
        return bidInfo != null ? bidInfo.getPrice() : ecpm;
    }

    public String getRealCurrency() {
        return bidInfo != null ? bidInfo.getCurrency() : "USD";
    }

    public int getRealPrecision() {
        return bidInfo != null ? 1 : precision;
    }

    /**
     * The server eCPM times the instance's weight (unweighted when the weight is 0 or less).
     */
    public double getWeightEcpm() {
        return weighted(ecpm);
    }

    public double getWeightBidEcpm() {
        return weighted(getRealEcpm());
    }

    private double weighted(double value) {
        return cpmValueWeights > 0 ? value * cpmValueWeights : value;
    }

    /**
     * Puts the eCPM predicted for this instance's price tier in place of the server eCPM.
     */
    public void setAndRestorePredictEcpm(double predictEcpm) {
        this.ecpm = predictEcpm;
    }

    public double getPureEcpm() {
        return pureEcpm;
    }

    public void setPureEcpm(double pureEcpm) {
        this.pureEcpm = pureEcpm;
    }

    public double getCpmValueForFloor() {
        return cpmValueForFloor;
    }

    public void setCpmValueForFloor(double cpmValueForFloor) {
        this.cpmValueForFloor = cpmValueForFloor;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(BidInfo bidInfo) {
        this.bidInfo = bidInfo;
    }

    public AdmobDynamicFlag getAdmobDynamicFlag() {
        return admobDynamicFlag;
    }

    public void setAdmobDynamicFlag(AdmobDynamicFlag admobDynamicFlag) {
        this.admobDynamicFlag = admobDynamicFlag;
    }

    public void setAdmobDynamicFloor(boolean admobDynamicFloor) {
        this.admobDynamicFloor = admobDynamicFloor;
    }

    public AdExtraPlatformInfo getAdExtraPlatformInfo() {
        return adExtraPlatformInfo;
    }

    public void setAdExtraPlatformInfo(AdExtraPlatformInfo adExtraPlatformInfo) {
        this.adExtraPlatformInfo = adExtraPlatformInfo;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * A network served through this instance's mediation platform, with its own instance id.
     */
    public static class WrappedInstance {

        private int adnId;
        private long instanceId;
        private double ecpm;

        public int getAdnId() {
            return adnId;
        }

        public void setAdnId(int adnId) {
            this.adnId = adnId;
        }

        public long getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(long instanceId) {
            this.instanceId = instanceId;
        }

        public double getEcpm() {
            return ecpm;
        }

        public void setEcpm(double ecpm) {
            this.ecpm = ecpm;
        }
    }
}
