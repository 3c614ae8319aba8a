package platform;

import android.content.Context;

import app.AppContext;

/**
 * The eCPM last paid for each ad instance (by instance id), kept across starts: the predicted price
 * of the instance in the next waterfall.
 */
public class PlatformType {

    public static void reportEcpm(long instanceId, double ecpm) {
        Context context = AppContext.getInstance().getContext();
        if (context != null) {
            context.getSharedPreferences("opt_instance_ecpm", Context.MODE_PRIVATE).edit()
                    .putString(String.valueOf(instanceId), String.valueOf(ecpm)).apply();
        }
    }
}
