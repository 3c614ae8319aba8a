/*
 * Loads and shows rewarded interstitial ads. show stamps position and scene, marks the ad shown
 * and displays it. Success is read from the ad's boolean result and sent only to the event
 * tracker.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdRewardedInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class RewardedInterstitialLoader extends AdLoader2<ActualAdRewardedInterstitial> {

   public RewardedInterstitialLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
   }

   @Override
   public ActualAdRewardedInterstitial createAd(OptAdInfoInner adInfo) {
      return new ActualAdRewardedInterstitial(adInfo.getPlatformId(), adInfo.getAdId(), createLoadListener());
   }

   /**
    * The parameter named listener shadows the base class field, so the show listener goes to the
    * ad and the loader's AdCallback is untouched. Nothing is returned, so callers learn of a
    * failed show only through that listener.
    */
   public void show(Activity activity, String positionId, OptAdSceneType sceneType, OptAdShowListener listener) {
      ActualAdRewardedInterstitial rewardedInterstitial = getAd();
      rewardedInterstitial.setPositionId(positionId);
      ad.setSceneType(sceneType);
      getAd().getOptAdInfo().setShowed(true);

      boolean isShowSuccess = rewardedInterstitial.show(activity, listener);
      // The boolean returned by show becomes the success flag in the report.
      AdEventTracker.reportShow(requestId, placement, adUnitId, 6 , requestUuid, adInfo, positionId, isShowSuccess);
   }
}
