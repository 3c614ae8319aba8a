package support;

import com.jalvator.ads.adapter.admob.AdMobAdPlatform;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.optActualAd.impl.AdPlatform;

/**
 * Creates the platform of an ad network the remote config names, with the network's SDK key.
 */
public class AdPlatformFactory {

    /**
     * Null for a network that is not in the build.
     */
    public static AdPlatform createPlatform(int adnId, String sdkKey) {
        switch (adnId) {
            case 4:
                return new AdMobAdPlatform();
            case 14:
                return new MintegralAdPlatform(sdkKey);
            default:
                return null;
        }
    }
}
