package ecpm;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.admanager.log.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.AppContext;
import debug.DebugConfig;

/**
 * Price history per AdMob unit, behind the dynamic floors. The last price of a unit comes from
 * what it is reported at: a price set for it, a fill at a floor, a paid eCPM. A failed load at or
 * under that price drops it. A probed price is kept apart. Kept in SharedPreferences once the
 * app context is known.
 */
public class EcpmReporter {

    private static final EcpmReporter INSTANCE = new EcpmReporter();
    private static final double MIN_FLOOR = 0.01;
    private static final String LAST = "last_";
    private static final String SAVED = "saved_";

    private final Map<String, Double> prices = new ConcurrentHashMap<>();

    public static EcpmReporter getInstance() {
        return INSTANCE;
    }

    public double getLastPrice(String adId) {
        return read(LAST + adId);
    }

    /**
     * The last price times factor, at least 0.01; exactly 0.01 when the unit has no last price.
     */
    public double getFloorEcpm(String adId, double factor) {
        double last = getLastPrice(adId);
        return last > 0 ? Math.max(last * factor, MIN_FLOOR) : MIN_FLOOR;
    }

    /**
     * The probed price of the unit, else its floor from the last price (getFloorEcpm).
     */
    public double getPriceOrDefault(String adId, double factor) {
        double saved = read(SAVED + adId);
        return saved > 0 ? saved : getFloorEcpm(adId, factor);
    }

    public void savePrice(String adId, double price) {
        write(SAVED + adId, price);
    }

    public void reportPrice(String adId, double ecpm) {
        write(LAST + adId, ecpm);
    }

    /** The unit filled at this floor. */
    public void reportLoadSuccess(String adId, double floor) {
        write(LAST + adId, floor);
    }

    public void reportLoaded(String adId, double floor) { reportLoadSuccess(adId, floor); }

    /** The unit did not fill at this floor, so a last price at or above it no longer holds. */
    public void reportLoadFailed(String adId, double floor) {
        if (getLastPrice(adId) >= floor) {
            write(LAST + adId, 0);
        }
    }

    /** The paid eCPM differs from the floor the unit was loaded at. */
    public void reportShowEcpm(String adId, double ecpm) {
        write(LAST + adId, ecpm);
    }

    public void reportDynamicFlag(String testAdId, String dynamicAdId, int mode) {
        if (DebugConfig.enabled) {
            AdLog.d("admob动态底价", "dynamic unit " + dynamicAdId + ", test unit " + testAdId + ", mode " + mode);
        }
    }

    private double read(String key) {
        Double cached = prices.get(key);
        if (cached != null) {
            return cached;
        }
        SharedPreferences sp = prefs();
        if (sp == null) {
            return 0;
        }
        double value = Double.longBitsToDouble(sp.getLong(key, Double.doubleToLongBits(0)));
        prices.put(key, value);
        return value;
    }

    private void write(String key, double value) {
        prices.put(key, value);
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putLong(key, Double.doubleToLongBits(value)).apply();
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences("opt_ecpm_reporter", Context.MODE_PRIVATE);
    }
}
