package support;

import com.jalvator.ads.adapter.a4g.A4gPlatform;
import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.adapter.applovin.ApplovinAdPlatform;
import com.jalvator.ads.adapter.max.MaxPlatform;
import com.jalvator.ads.adapter.bigo.BigoPlatform;
import com.jalvator.ads.adapter.tradplus.TradplusPlatform;
import com.jalvator.ads.adapter.facebook.FaceBookAdPlatform;
import com.jalvator.ads.adapter.topon.ToponPlatform;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

/**
 * Creates the platform of an ad network the remote config names, with the network's SDK key.
 */
public class AdPlatformFactory {

    /**
     * Null for a network that is not in the build.
     */
    public static AdPlatform createPlatform(int adnId, String sdkKey) {
        switch (adnId) {
            case OptAdPlatform.AdPlatFormId.AD_MOB:
                return new AdMobAdPlatform();
            case OptAdPlatform.AdPlatFormId.A4G:
                return new A4gPlatform();
            case OptAdPlatform.AdPlatFormId.APPLOVIN:
                return new ApplovinAdPlatform(sdkKey);
            case OptAdPlatform.AdPlatFormId.MAX:
                return new MaxPlatform(sdkKey);
            case OptAdPlatform.AdPlatFormId.BIGO:
                return new BigoPlatform(sdkKey);
            case OptAdPlatform.AdPlatFormId.TRADPLUS:
                return new TradplusPlatform(sdkKey);
            case OptAdPlatform.AdPlatFormId.FACEBOOK:
                return new FaceBookAdPlatform();
            case OptAdPlatform.AdPlatFormId.TOPON:
                // TopOn starts with an app id and an app key: its sdkKey is "appId,appKey".
                String[] topon = (sdkKey == null ? "" : sdkKey).split(",", 2);
                return new ToponPlatform(topon[0], topon.length > 1 ? topon[1] : "");
            case OptAdPlatform.AdPlatFormId.MINTEGRAL:
                return new MintegralAdPlatform(sdkKey);
            default:
                return null;
        }
    }
}
