// Stand-in for the TradPlus SDK's entry of a mixed ranking (not served here): an ad unit, or an
// eCPM to rank it against (TPResult).
package com.tradplus.ads.base.bean;

public class MixAdInfo {
    private String adUnitId;
    private double ecpm;

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }
}
