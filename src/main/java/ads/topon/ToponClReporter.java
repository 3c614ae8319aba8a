/*
 * Sends data about a loaded ad to the event tracker. reportAsync starts a new thread on every call
 * to run reportSync. reportSync collects ad data from the ad object for the TOPON platform and
 * tracks it only when collection returns non-null. Exceptions are caught at both levels and logged
 * only when debugging is enabled.
 */
package ads.topon;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import collector.AdCollectInfo;
import collector.AdCollectorHolder;
import collector.AdType;
import collector.PlatformType;
import debug.DebugConfig;
import signing.AdEventTracker;

public class ToponClReporter {
    public static void reportAsync(Object adObject, int adsourceId, AdType adType,
                                   String requestId, double adJustPriceD, boolean isHeaderBidding) {
        try {
            // The lambda reorders the arguments: reportSync takes adType and requestId before
            // adsourceId.
            Thread t = new Thread(() -> reportSync(adObject, adType, requestId, adsourceId, adJustPriceD, isHeaderBidding));
            t.start();
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                AdLog.e("VirtualUtil", "ToponCLUtil collectAndReport error: " + e.getMessage());
            }
        }
    }

    public static void reportSync(Object adObject, AdType adType, String requestId,
                                  int adsourceId, double adJustPriceD, boolean isHeaderBidding) {
        try {
            // A null result means nothing could be collected, and nothing is tracked.
            AdCollectInfo adCollectInfo = AdCollectorHolder.INSTANCE.collect(adObject, PlatformType.PLATFORM_TOPON, adType);
            if (adCollectInfo != null) {
                // The banner adapter passes its mapped network firm type as adsourceId, and its
                // resolved eCPM as adJustPriceD.
                AdEventTracker.track(adCollectInfo, requestId, adType.getCode(), OptAdPlatform.AdPlatFormId.TOPON, adsourceId, adJustPriceD, isHeaderBidding);
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                AdLog.e("VirtualUtil", "ToponCLUtil collectAndReport inner error: " + e.getMessage());
            }
        }
    }
}
