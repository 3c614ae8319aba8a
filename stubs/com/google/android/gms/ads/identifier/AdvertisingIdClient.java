// Stand-in for Google Play services' advertising id client (play-services-ads-identifier), which
// is not served here: it answers as for a user who has not limited ad tracking, and like the real
// one refuses the main thread. The id is a random one, made once per process.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        return new Info(false);
    }

    public static class Info {

        private static final String ID = java.util.UUID.randomUUID().toString();

        private final boolean limitAdTracking;

        public Info(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return ID;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
