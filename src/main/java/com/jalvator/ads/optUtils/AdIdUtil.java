package com.jalvator.ads.optUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import ads.lifecycle.AdExecutor;
import app.AppContext;
import util.AdUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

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

    /**
     * The advertising id, "" while it is not read yet.
     */
    public static String getAdId() {
        AdvertisingIdClient.Info current = load();
        return current != null && current.getId() != null ? current.getId() : "";
    }

    /**
     * An id of this install, made once and kept, that stands for the device where the
     * advertising id can't be had.
     */
    public static synchronized String getUuIdForAdId() {
        SharedPreferences prefs = AppContext.getInstance().getContext().getSharedPreferences("opt_ad_sdk", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The md5 of the device's Android id, upper case.
     */
    public static String getDeviceId() {
        Context context = AppContext.getInstance().getContext();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : AdUtils.md5(androidId.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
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
