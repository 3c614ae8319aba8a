package ads.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdVideo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

/**
 * One in-view video (ad type 10) of one configured ad unit, shown into the caller's ViewGroup.
 */
public class VideoLoader extends AdLoader2<ActualAdVideo> {

   public VideoLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
   }

   @Override
   public ActualAdVideo createAd(OptAdInfoInner adInfo) {
      return new ActualAdVideo(adInfo.getPlatformId(), adInfo.getAdId(), createLoadListener());
   }

   /**
    * Marked as showed before the show, so it stays marked when the show fails; the show is
    * reported as done when showInView passed its checks.
    */
   public IRenderView show(ViewGroup container, String positionId, OptAdSceneType sceneType, OptAdShowListener showListener) {
      ad.setPositionId(positionId);
      ad.setSceneType(sceneType);
      ad.getOptAdInfo().setShowed(true);

      ActualAdVideo actualAdVideo = ad.showInView(container, showListener);
      AdEventTracker.reportShow(requestId, placement, adUnitId, 10, requestUuid, adInfo, positionId, actualAdVideo != null);
      return actualAdVideo;
   }
}
