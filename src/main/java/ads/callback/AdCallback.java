/*
 * Declares the callbacks an ad loader uses to report bidding, loading, display, reward and
 * platform events for one ad, most of them carrying the ad's info and the platform ad object.
 */
package ads.callback;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;

import event.AdEventData;

public interface AdCallback {

    void onAdConsumed();

    void onBidEnded(double ecpm);

    void onBidFailed(int platformId);

    void onBidFilled(double ecpm, int platformId);

    void onAdClicked(int i, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onAdClosed(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onAdLoaded(int i, String adUnitId, OptAdInfoInner optAdInfo, ActualAd actualAd);

    /**
     * AdLoader2 fills these in the order ad type, error type, error code, message and ad unit id.
     */
    void onAdFailed(int i, int i2, int i3, String str, String adUnitId);

    void onAdShowFail(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int errorCode, int subCode, String errorMessage);

    /**
     * AdLoader2 calls this from its notifyClosed, which both of its listener factories use for
     * late-load events.
     */
    void onAdLateLoaded();

    void onAdPrepared(final OptAdInfoInner optAdInfo, final ActualAd actualAd);

    void onAdPlatformEvent(AdEventData adEventData, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onAdRewarded(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd, int amount);

    void onAdShown(int adType, OptAdInfoInner optAdInfo, ActualAd actualAd);

    void onAdLandingOpened(OptAdInfoInner optAdInfo, final ActualAd actualAd);
}
