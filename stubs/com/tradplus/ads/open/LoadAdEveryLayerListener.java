// Stand-in for the TradPlus SDK's listener of a load's layers (not served here).
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
    void onAdAllLoaded(boolean isSuccess);

    void onAdStartLoad(String adUnitId);

    void onAdIsLoading(String adUnitId);

    void oneLayerLoaded(TPAdInfo adInfo);

    void oneLayerLoadStart(TPAdInfo adInfo);

    void onBiddingStart(TPAdInfo adInfo);

    void onBiddingEnd(TPAdInfo adInfo, TPAdError error);

    void oneLayerLoadFailed(TPAdError error, TPAdInfo adInfo);
}
