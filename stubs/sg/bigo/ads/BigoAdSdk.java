// Stand-in for the Bigo Ads SDK (not served here): its start. initialize keeps the app's context
// (the ads' views and screens are made with it) and tells the listener on the main looper; a load
// before that fails. Calls are logged under the tag "BigoAds".
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    public static final String TAG = "BigoAds";

    private static volatile Context context;

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        Log.i(TAG, "initialize app " + config.getAppId() + (config.isDebug() ? " (debug)" : ""));
        new Handler(Looper.getMainLooper()).post(() -> {
            BigoAdSdk.context = context.getApplicationContext();
            if (listener != null) {
                listener.onInitialized();
            }
        });
    }

    /**
     * The app's context once initialize has finished, else null.
     */
    public static Context getContext() {
        return context;
    }
}
