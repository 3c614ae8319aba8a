package probe;

import android.content.Context;

import app.AppContext;

/**
 * When the AdMob price of each MIX_LITE placement was last probed (ms, 0 never), kept across
 * starts.
 */
public class ProbeTimeStore {

    public static long getProbeTime(String placementId) {
        Context context = AppContext.getInstance().getContext();
        return context == null ? 0 : context.getSharedPreferences("opt_probe_time", Context.MODE_PRIVATE).getLong(placementId, 0);
    }

    public static void saveProbeTime(String placementId, long time) {
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("opt_probe_time", Context.MODE_PRIVATE).edit().putLong(placementId, time).apply();
        }
    }
}
