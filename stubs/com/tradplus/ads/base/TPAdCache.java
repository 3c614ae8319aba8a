// Stand-in for the TradPlus SDK's cache of loaded ads (not served here), as the ad-creative
// collection reaches it: getInstance().getReadyAd(unit) is the ad TPStandIn holds for the unit
// (null when none); its adapter is the filling network's: that network's name, and the creative,
// the title and text of the unit's native assets.
package com.tradplus.ads.base;

import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPAdInfo;

public final class TPAdCache {

    private static final TPAdCache INSTANCE = new TPAdCache();

    public static TPAdCache getInstance() {
        return INSTANCE;
    }

    public ReadyAd getReadyAd(String adUnitId) {
        TPAdInfo info = adUnitId == null ? null : TPStandIn.held.get(adUnitId);
        return info == null ? null : new ReadyAd(new Adapter(info));
    }

    public static final class ReadyAd {
        private final Adapter adapter;

        ReadyAd(Adapter adapter) {
            this.adapter = adapter;
        }

        public Adapter getAdapter() {
            return adapter;
        }
    }

    public static final class Adapter {
        private final TPAdInfo info;
        private final TPNativeAdView assets;

        Adapter(TPAdInfo info) {
            this.info = info;
            this.assets = new TPNativeAdView(info.tpAdUnitId);
        }

        public String getNetworkName() {
            return info.adSourceName;
        }

        public String getHeadline() {
            return assets.getTitle();
        }

        public String getBody() {
            return assets.getSubTitle();
        }
    }
}
