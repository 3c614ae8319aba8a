/*
 * Collects an info record from a given ad object for the AdMob platform and, when one is produced,
 * passes it to the event tracker with the ad id, type code, platform ids and eCPM. The async
 * method runs the same work on a new thread. Errors are only logged when debug mode is enabled.
 */
package admob;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import collector.AdCollectInfo;
import collector.AdCollectorHolder;
import collector.AdType;
import collector.PlatformType;
import debug.DebugConfig;
import signing.AdEventTracker;

public class AdmobReporter {

    public static void collectAndReportAsync(Object o, int platformId, AdType adType, String adId, double ecpm) {
        try {
            // The lambda reorders the arguments into collectAndReport's signature, adType before
            // adId; this catch only covers thread start, since failures inside the thread are
            // caught by collectAndReport.
            new Thread(() -> collectAndReport(o, adType, adId, platformId, ecpm)).start();
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                AdLog.e("VirtualUtil", "AdmobCLUtil collectAndReport error: " + e.getMessage());
            }
        }
    }

    public static void collectAndReport(Object o, AdType adType, String adId, int platformId, double ecpm) {
        try {
            AdCollectInfo info = AdCollectorHolder.INSTANCE.collect(o, PlatformType.PLATFORM_ADMOB, adType);
            // A null record means nothing is tracked for this ad.
            if (info != null) {
                AdEventTracker.track(info, adId, adType.getCode(), OptAdPlatform.AdPlatFormId.AD_MOB, platformId, ecpm, Boolean.FALSE);
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                AdLog.e("VirtualUtil", "AdmobCLUtil collectAndReport inner error: " + e.getMessage());
            }
        }
    }
}
