// Stand-in for the TradPlus SDK's entry (not served here): init answers on the main looper (an
// empty app id never initialises), the settings (autoload_close: the units the SDK does not load
// again by itself after a show) and the per-unit cache of loaded ads (clearCache).
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tradplus.ads.base.TPStandIn;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TradPlusSdk {

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    private static volatile boolean isInit;
    private static volatile TradPlusInitListener initListener;
    private static final Map<String, Object> settings = new ConcurrentHashMap<>();

    public static boolean getIsInit() {
        return isInit;
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        Log.i("TradPlusSdk", "initSdk " + appId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                Log.e("TradPlusSdk", "init failed: no app id");
                return;
            }
            isInit = true;
            TradPlusInitListener listener = initListener;
            if (listener != null) {
                listener.onInitSuccess();
            }
        });
    }

    public static void setSettingDataParam(Map<String, Object> params) {
        Log.i("TradPlusSdk", "setSettingDataParam " + params);
        settings.putAll(params);
    }

    public static void clearCache(String adUnitId) {
        TPStandIn.clear(adUnitId);
    }

    /** Whether the SDK loads the unit again by itself once its ad is shown. */
    public static boolean autoLoads(String adUnitId) {
        Object closed = settings.get("autoload_close");
        return !(closed instanceof Collection && ((Collection<?>) closed).contains(adUnitId));
    }
}
