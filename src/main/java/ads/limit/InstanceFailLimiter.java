package ads.limit;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * The "ins_fail" limit of the load list: an instance whose loads failed its failLimit times in a
 * row today rests until the day ends.
 */
public class InstanceFailLimiter {

    private static final DailyCounts failures = new DailyCounts();

    public static boolean isFailLimited(Context context, OptAdInfoInner adInfo) {
        return adInfo.getFailLimit() > 0 && failures.get(String.valueOf(adInfo.getInstanceId())) >= adInfo.getFailLimit();
    }

    public static void recordResult(OptAdInfoInner adInfo, boolean success) {
        String key = String.valueOf(adInfo.getInstanceId());
        failures.set(key, success ? 0 : failures.get(key) + 1);
    }
}
