// Stand-in for the Google Mobile Ads SDK (play-services-ads), which is not served here: the
// members the SDK calls. Each call is logged under the tag "MobileAds"; initialize finishes on
// the main looper a short while after it is called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileAds {

    static final String TAG = "MobileAds";

    private static volatile boolean initialized;
    private static volatile boolean appMuted;
    private static volatile float appVolume = 1f;
    private static volatile RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context) {
        Log.i(TAG, "initialize");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            initialized = true;
            Log.i(TAG, "initialization complete");
        }, 300);
    }

    public static void setAppMuted(boolean muted) {
        Log.i(TAG, "setAppMuted " + muted);
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
        Log.i(TAG, "setAppVolume " + volume);
        appVolume = volume;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        Log.i(TAG, "setRequestConfiguration test devices " + configuration.getTestDeviceIds());
        requestConfiguration = configuration;
    }
}
