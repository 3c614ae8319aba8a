package adload;

import com.jalvator.ads.optActualAd.ad.ActualAd;

import event.AdEventData;

/**
 * What a loaded ad (ActualAd) tells the loader that holds it: load results, show events, prices
 * and the paid event.
 */
public interface AdLoadListener2 {

    void onAdLoad(int adType, int adSubType, String adId, ActualAd ad);

    void onAdLoadFail(int adType, int adSubType, String adId, int errorType, int errorCode, String errorMsg, ActualAd ad);

    void onAdLateLoaded(int adType, int platform, String adId, ActualAd ad);

    void onAdConsumed();

    void onBidEnded(double ecpm);

    void onBidFailed(int platformId);

    void onBidFilled(double ecpm, int platformId);

    void onEcpmLoaded(double ecpm);

    void onAdClick(int adType, int clickType, String adId, ActualAd ad);

    void onAdClosed(int adType, int platform, String adId, ActualAd ad);

    void onAdShown(int adType, int platform, String adId, ActualAd ad);

    void onAdRewarded(int adType, int platform, String adId, int amount, ActualAd ad);

    void onAdShowFail(int adType, int platform, String adId, int errorCode, int subCode, String errorMessage, ActualAd ad);

    void onAdEvent(AdEventData adEventData, ActualAd ad);

    void onDefaultEcpm(double ecpm);

    void onAdLandingOpened(int platform, String adId, ActualAd ad);
}
