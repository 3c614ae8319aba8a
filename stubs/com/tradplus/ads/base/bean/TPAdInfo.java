// Stand-in for the TradPlus SDK's info on a loaded or shown ad (not served here): the fields the
// tree reads, filled by TPStandIn from the load.
package com.tradplus.ads.base.bean;

import java.util.Map;

public class TPAdInfo {
    public String tpAdUnitId;
    public String adNetworkId;
    public String ecpm;
    public String ecpmPrecision;
    public String currencyName;
    public String adSourceId;
    public String adSourceName;
    public Map<String, Object> impPaidData;
    public boolean isBiddingNetwork;
}
