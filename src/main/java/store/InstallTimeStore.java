package store;

import android.content.Context;

import app.AppContext;

/**
 * When the app was first installed, as the package manager keeps it.
 */
public class InstallTimeStore {

    /**
     * Millis of the first install; 0 when it can't be read.
     */
    public static long getInstallTime() {
        Context context = AppContext.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }
}
