/*
 * Lets a loaded ad report back to the loader that holds it. Each per-ad event method passes the
 * ActualAd as its last argument, so a loader holding several ads can tell which one spoke. The
 * price callbacks carry only numbers.
 */
package adload;

import com.jalvator.ads.optActualAd.ad.ActualAd;

import event.AdEventData;

/**
 * What a loaded ad (ActualAd) tells the loader that holds it: load results, show events, prices
 * and the paid event.
 */
public interface AdLoadListener2 {

    void onAdLoad(int adType, int adSubType, String adId, ActualAd ad);

    /**
     * A failure gives an error type, a numeric code and a message separately, so a loader can act
     * on the code and log the text.
     */
    void onAdLoadFail(int adType, int adSubType, String adId, int errorType, int errorCode, String errorMsg, ActualAd ad);

    void onAdClose(int adType, int closeType, String adId, ActualAd ad);

    void onAdStart();

    void onEcpmUpdate(double ecpm);

    void onProgress(int progress);

    void onBidResult(double ecpm, int priceType);

    void onEcpmLoaded(double ecpm);

    void onAdClick(int adType, int clickType, String adId, ActualAd ad);

    void onAdShow(int adType, int showType, String adId, ActualAd ad);

    void onAdPlay(int adType, int playType, String adId, ActualAd ad);

    /**
     * Besides the ad, an impression carries an integer amount.
     */
    void onAdImpression(int adType, int impressionType, String adId, int amount, ActualAd ad);

    /**
     * A reward carries its type, amount and name.
     */
    void onAdReward(int adType, int adSubType, String adId, int rewardType, int rewardAmount, String rewardName, ActualAd ad);

    void onAdEvent(AdEventData adEventData, ActualAd ad);

    void onDefaultEcpm(double ecpm);

    void onAdTimeout(int adType, String adId, ActualAd ad);
}
