/*
 * Serves a placement that can hold either a native or a banner ad. createAd chooses the ad class
 * from adInfo's ad type, and show branches on the class actually created, calling showInto for
 * native and showBanner for banner. Each show then marks the ad shown and reports the attempt with
 * a fixed type.
 */
package ads.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.ActualAd;
import com.jalvator.ads.optActualAd.ad.ActualAdBanner;
import com.jalvator.ads.optActualAd.ad.ActualAdNative;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;
import com.jalvator.ads.optAdApi.listener.OptAdShowListener;
import com.jalvator.ads.optAdApi.renderview.IRenderView;

import ads.callback.AdCallback;

import signing.AdEventTracker;

import java.util.UUID;

public class BannerNativeLoader extends AdLoader2<ActualAd> {

    public BannerNativeLoader(Context context, long requestId, String placement, String adUnitId, OptAdInfoInner adInfo, UUID requestUuid, AdCallback listener) {
        super(context, requestId, placement, adUnitId, adInfo, requestUuid, listener);
    }

    @Override
    public ActualAd createAd(OptAdInfoInner adInfo) {
        // ad type 3 is native, everything else is shown as a banner
        if (adInfo.getAdType() == 3) {
            // Native ads get the load listener while banners get the event listener, so only the
            // banner path relays onAdPrepare.
            return new ActualAdNative(adInfo.getPlatformId(), adInfo.getAdId(), createLoadListener());
        } else {
            return new ActualAdBanner(adInfo.getPlatformId(), adInfo.getAdId(), adInfo.getBannerSize(), createAdListener());
        }
    }

    public IRenderView show(ViewGroup adContainer, int adSize, int nativeAdLayout, String positionId, OptAdSceneType sceneType, OptAdShowListener showListener) {
        ActualAd actualAd = null;
        // A runtime type check picks the display call; each branch sets position and scene on the
        // ad before showing it.
        if (ad instanceof ActualAdBanner) {
            ActualAdBanner actualAdBanner = ((ActualAdBanner) ad);
            actualAdBanner.setPositionId(positionId);
            ad.setSceneType(sceneType);
            actualAd = actualAdBanner.showBanner(adContainer, adSize, showListener);
        } else if (ad instanceof ActualAdNative) {
            ActualAdNative actualAdNative = ((ActualAdNative) ad);
            actualAdNative.setPositionId(positionId);
            ad.setSceneType(sceneType);
            actualAd = actualAdNative.showInto(adContainer, nativeAdLayout, showListener);
        }
        // Runs on both branches. If the ad is neither a banner nor a native ad, actualAd stays
        // null, yet the ad is still marked shown and the tracker records a failed show.
        getAd().getOptAdInfo().setShowed(true);
        AdEventTracker.reportShow(requestId, placement, adUnitId, 7, requestUuid, adInfo, positionId, actualAd != null);
        return actualAd;
    }
}
