package com.jalvator.ads.optUtils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ads.lifecycle.AdExecutor;
import app.AppContext;

/**
 * The device's advertising id facts. They are read once in the background (the advertising id
 * service may not be asked on the main thread) and kept.
 */
public class AdIdUtil {

    private static volatile AdvertisingIdClient.Info info;
    private static volatile boolean requested;

    /**
     * 1 when the user limits ad tracking, else 0 (also while the id is not read yet).
     */
    public static int getLmt() {
        AdvertisingIdClient.Info current = load();
        return current != null && current.isLimitAdTrackingEnabled() ? 1 : 0;
    }

    private static AdvertisingIdClient.Info load() {
        if (info == null && !requested) {
            requested = true;
            Context context = AppContext.getInstance().getContext();
            AdExecutor.execute(() -> {
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (Exception e) {
                    requested = false;
                }
            });
        }
        return info;
    }
}
