/*
 * Loads native ads through AdLoader2 by creating an ActualAdNative wired to the base class's load
 * listener, and shows a loaded one into a container while reporting the show.
 */
package ads.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class NativeLoader extends AdLoader2<ActualAdNative> {

   public NativeLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
   }

   public double getAspectRatio() {
      return getAd().getAspectRatio();
   }

   @Override
   public ActualAdNative createAd(OptAdInfoInner adInfo) {
      return new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), createLoadListener());
   }

   /**
    * Sets position and scene and marks the ad's info as showed before rendering, so they stay set
    * even when showInto returns null; the show is reported with type 3 and succeeds only for a
    * non-null view.
    */
   public IRenderView show(ViewGroup adContainer, String positionId, OptAdSceneType sceneType, int nativeAdRes, OptAdShowListener showListener) {
      getAd().setPositionId(positionId);
      getAd().setSceneType(sceneType);
      getAd().getOptAdInfo().setShowed(true);
      ActualAdNative nativeView = getAd().showInto(adContainer, nativeAdRes, showListener);
      AdEventTracker.reportShow(requestId, placement, adUnitId, 3 , requestUuid, adInfo, positionId, nativeView != null);
      return nativeView;
   }
}
