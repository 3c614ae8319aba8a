package ads.limit;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * The "ins_req" limit of the load list: an instance is requested at most its requestLimit times
 * a day for a placement.
 */
public class InstanceRequestLimiter {

    private static final DailyCounts requests = new DailyCounts();

    public static boolean isAllowed(Context context, String placementId, OptAdInfoInner adInfo) {
        return adInfo.getRequestLimit() <= 0 || requests.get(placementId + "," + adInfo.getInstanceId()) < adInfo.getRequestLimit();
    }

    public static void recordRequest(String placementId, OptAdInfoInner adInfo) {
        String key = placementId + "," + adInfo.getInstanceId();
        requests.set(key, requests.get(key) + 1);
    }
}
