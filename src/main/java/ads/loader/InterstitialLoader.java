/*
 * Loads and shows interstitial ads. show stamps position and scene, marks the ad shown and
 * displays it full or half screen. It then reports the attempt and returns the shown ad, or null
 * when showing failed.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdInterstitial;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class InterstitialLoader extends AdLoader2<ActualAdInterstitial> {

   public InterstitialLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
   }

   @Override
   public ActualAdInterstitial createAd(OptAdInfoInner adInfo) {
      return new ActualAdInterstitial(adInfo.getPlatformId(), adInfo.getAdId(), createLoadListener());
   }

   public IRenderView show(Activity activity, String positionId, OptAdSceneType sceneType, boolean isHalfScreen, OptAdShowListener showListener ) {
      ad.setPositionId(positionId);
      ad.setSceneType(sceneType);
      // Marked shown before the show call, so the flag is set even when show returns null.
      ad.getOptAdInfo().setShowed(true);

      // isHalfScreen is passed straight to the ad; a null result is reported as an unsuccessful
      // show.
      ActualAdInterstitial actualAdInterstitial = ad.show(activity, isHalfScreen, showListener);
      AdEventTracker.reportShow(requestId, placement, adUnitId, 2 , requestUuid, adInfo, positionId, actualAdInterstitial != null);
      return actualAdInterstitial;
   }
}
