/*
 * Loads and shows rewarded ads. show stamps position and scene, marks the ad shown and displays it
 * in the activity. It then reports the attempt and returns the shown ad, or null when showing
 * failed.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdRewarded;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class RewardedLoader extends AdLoader2<ActualAdRewarded> {

   public RewardedLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
   }

   @Override
   public ActualAdRewarded createAd(OptAdInfoInner adInfo) {
      return new ActualAdRewarded(adInfo.getPlatformId(), adInfo.getAdId(), createLoadListener());
   }

   public IRenderView show(Activity activity, String positionId, OptAdSceneType sceneType, OptAdShowListener showListener ) {
      ad.setPositionId(positionId);
      ad.setSceneType(sceneType);
      // Marked shown before the attempt, so a null result from show still leaves the flag set.
      ad.getOptAdInfo().setShowed(true);

      ActualAdRewarded actualAdRewarded = ad.show(activity, showListener);
      AdEventTracker.reportShow(requestId, placement, adUnitId, 4 , requestUuid, adInfo, positionId, actualAdRewarded != null);
      return actualAdRewarded;
   }
}
