package signing;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;

/**
 * Builds the SDK's tracking events and hands them to the event reports. The events and their
 * upload join with the event reports; until then these calls only log what they would report.
 */
public class AdEventTracker {

    public static void reportInit(int platformId, boolean success) {
        AdLog.d("AdEventTracker", "init of platform " + platformId + (success ? " succeeded" : " failed"));
    }

    public static void flushCache() {
        AdLog.d("AdEventTracker", "flush of the events kept while no config was there");
    }

    public static void trackForegroundReturn(OptAdInfoInner adInfo, String placementId,
                                             OptAdInfoInner.WrappedInstance instance, long duration, String scene) {
        AdLog.d("AdEventTracker", "back in the foreground " + duration + " ms after a load of " + placementId);
    }
}
