/*
 * Loads and shows banner ads through ActualAdBanner, which is wired to the base class's event
 * listener. show passes the container and size to the banner, marks it shown and reports the
 * attempt.
 */
package ads.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class BannerLoader extends AdLoader2<ActualAdBanner> {

   /**
    * Copied from adInfo after the base constructor has finished; it stays -1 when adInfo is null.
    */
   public int bannerSize = -1;

   public BannerLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
      super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
      if (adInfo != null) {
         bannerSize = adInfo.getBannerSize();
      }
   }

   @Override
   public ActualAdBanner createAd(OptAdInfoInner adInfo) {
      // Reads the size from the argument rather than bannerSize, because this runs inside the base
      // constructor before bannerSize is assigned. Using createAdListener means onAdPrepare events
      // reach the callback.
      return new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(), adInfo.getBannerSize(), createAdListener());
   }

   public IRenderView show(ViewGroup adContainer, int adSize, String positionId, OptAdSceneType sceneType, OptAdShowListener showListener ) {
      ad.setPositionId(positionId);
      ad.setSceneType(sceneType);
      OptAdInfo optAdInfo = ad.getOptAdInfo();
      optAdInfo.setShowed(true);

      ActualAdBanner actualAdBanner = ad.showBanner(adContainer, adSize, showListener);
      // Unlike the other loaders, the reported ad type comes from adInfo's placement type rather
      // than a fixed number, and nothing is reported when adInfo is null.
      if (adInfo != null) {
         AdEventTracker.reportShow(requestId, placement, adUnitId, adInfo.getPlacementAdType(), requestUuid, adInfo, positionId, actualAdBanner != null);
      }
      return actualAdBanner;
   }
}
