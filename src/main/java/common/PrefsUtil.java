package common;

import android.content.Context;

/**
 * The SDK's own flags, kept in its SharedPreferences file.
 */
public class PrefsUtil {

    private static final String PREFS = "opt_ad_sdk";

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
