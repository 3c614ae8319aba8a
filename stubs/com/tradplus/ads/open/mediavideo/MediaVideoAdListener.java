// Stand-in for the TradPlus SDK's in-view (media) video listener (not served here).
package com.tradplus.ads.open.mediavideo;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface MediaVideoAdListener {
    void onAdLoaded(TPAdInfo adInfo);

    void onAdFailed(TPAdError error);

    void onAdVideoStart(TPAdInfo adInfo);

    void onAdProgress(TPAdInfo adInfo, float progress, double position);

    void onAdClicked(TPAdInfo adInfo);

    void onAdTapped(TPAdInfo adInfo);

    void onAdPause(TPAdInfo adInfo);

    void onAdResume(TPAdInfo adInfo);

    void onAdVideoEnd(TPAdInfo adInfo);

    void onAdSkiped(TPAdInfo adInfo);

    void onAdVideoError(TPAdInfo adInfo, TPAdError error);
}
