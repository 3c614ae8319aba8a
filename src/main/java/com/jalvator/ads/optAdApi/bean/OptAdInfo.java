/*
 * Holds the public description of one loaded ad: its placement, instance and ad ids, type and
 * style, the network ids it came from, and its price (eCPM, currency, precision).
 * setValueFromInner fills it from the SDK's internal OptAdInfoInner record. getEcpm applies
 * metaFactor to ads whose platform or sub-platform id is FACEBOOK until setShowed marks them
 * shown.
 */
package com.jalvator.ads.optAdApi.bean;

import com.jalvator.ads.ad.data.OptAdInfoInner;

public class OptAdInfo {

    private String placementId;
    private long instanceId;
    private String adId;
    private int adType;
    private int adStyle;
    private int platformId;
    private int subPlatformId;
    private double ecpm;
    /**
     * Defaults to 1.0, so getEcpm returns the stored value unchanged for a Meta ad unless a
     * different factor is set.
     */
    private double metaFactor = 1.0;
    private String currency;
    private int precision;

    private String positionId;
    /**
     * Only changed through setShowed; setValueFromInner leaves it as it was.
     */
    private boolean showed = false;


    public String getAdId() {
        return adId;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getAdType() {
        return adType;
    }

    public String getCurrency() {
        return currency;
    }

    public double getEcpm() {
        // For example, ecpm 2.0 with metaFactor 1.5 reads 3.0 while the ad is unshown and 2.0
        // after setShowed(true); ads from other platforms always read the stored value.
        if (isMeta() && !isShowed()) {
            return ecpm * metaFactor;
        }
        return ecpm;
    }

    public long getInstanceId() {
        return instanceId;
    }

    /**
     * Builds a log-style summary using the raw ecpm field, not the factor-adjusted getEcpm value.
     */
    public String getMainInfo() {
        return "OptAdInfo[placementId=" + placementId + ", platformId=" + platformId + ", adType=" + adType
                + ", ecpm=" + ecpm + ", positionId=" + positionId + ", adId=" + adId + "]";
    }

    public double getMetaFactor() {
        return metaFactor;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getPositionId() {
        return positionId;
    }

    public int getPrecision() {
        return precision;
    }

    public int getSubPlatformId() {
        return subPlatformId;
    }

    /**
     * Matches on either the platform id or the sub-platform id, so an ad whose sub-platform id is
     * AD_MOB still counts.
     */
    public boolean isAdmob() {
        return platformId == OptAdPlatform.AdPlatFormId.AD_MOB
                || subPlatformId == OptAdPlatform.AdPlatFormId.AD_MOB;
    }

    public boolean isMeta() {
        return platformId == OptAdPlatform.AdPlatFormId.FACEBOOK
                || subPlatformId == OptAdPlatform.AdPlatFormId.FACEBOOK;
    }

    public boolean isShowed() {
        return showed;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdStyle(int adStyle) {
        this.adStyle = adStyle;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setMetaFactor(double metaFactor) {
        this.metaFactor = metaFactor;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setShowed(boolean showed) {
        this.showed = showed;
    }

    public void setSubPlatformId(int subPlatformId) {
        this.subPlatformId = subPlatformId;
    }

    public void setValueFromInner(OptAdInfoInner adInfoInner) {
        // A null source leaves every field unchanged.
        if (adInfoInner == null) {
            return;
        }
        setPlacementId(adInfoInner.getPlacementId());
        setInstanceId(adInfoInner.getInstanceId());
        setAdId(adInfoInner.getAdId());
        setAdType(adInfoInner.getAdType());
        setAdStyle(adInfoInner.getAdStyle());
        // Price fields take the inner record's real values; positionId and showed are not copied
        // from it.
        setEcpm(adInfoInner.getRealEcpm());
        setCurrency(adInfoInner.getRealCurrency());
        setPrecision(adInfoInner.getRealPrecision());
        setPlatformId(adInfoInner.getPlatformId());
        setSubPlatformId(adInfoInner.getPlatformId());
        setMetaFactor(adInfoInner.getMetaFactor());
    }
}
