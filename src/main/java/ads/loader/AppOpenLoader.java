/*
 * Loads and shows app-open ads. The ad is built with the base class's load listener. show stamps
 * position and scene on the ad, marks it shown, displays it in the activity and reports the
 * attempt to the event tracker.
 */
package ads.loader;

import android.app.Activity;
import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdAppOpen;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class AppOpenLoader extends AdLoader2<ActualAdAppOpen> {

   public AppOpenLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
   }

   @Override
   public ActualAdAppOpen createAd(OptAdInfoInner adInfo) {
      // The ad is created with the fixed value 1 as its third argument, taken only from the
      // argument's platform and ad ids.
      return new ActualAdAppOpen(adInfo.getPlatformId(), adInfo.getAdId(), 1, createLoadListener());
   }

   /**
    * The ad is flagged as shown before the show call, so a failed show still leaves the flag set.
    * The tracker receives true only when ad.show returns a non-null ad, and that same object is
    * returned to the caller.
    */
   public IRenderView show(Activity activity, String positionId, OptAdSceneType sceneType, OptAdShowListener showListener ) {
      ad.setPositionId(positionId);
      ad.setSceneType(sceneType);
      ad.getOptAdInfo().setShowed(true);

      ActualAdAppOpen actualAdAppOpen = ad.show(activity, showListener);
      AdEventTracker.reportShow(requestId, placement, adUnitId, 5 , requestUuid, adInfo, positionId, actualAdAppOpen != null);
      return actualAdAppOpen;
   }
}
