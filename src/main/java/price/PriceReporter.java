package price;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalvator.ads.admanager.log.AdLog;

import app.AppContext;
import event.AdEventData;

/**
 * The revenue of the shown ads: each price event (an impression at its eCPM) adds eCPM / 1000 to
 * the total kept per currency.
 */
public class PriceReporter {

    public static synchronized void submit(AdEventData event) {
        Context context = AppContext.getInstance().getContext();
        if (event == null || context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("opt_ad_revenue", Context.MODE_PRIVATE);
        String key = "total_" + event.getCurrency();
        double total = Double.longBitsToDouble(prefs.getLong(key, 0)) + event.getEcpm() / 1000;
        prefs.edit().putLong(key, Double.doubleToLongBits(total)).apply();
        AdLog.d("PriceReporter", "price " + event.getEcpm() + " " + event.getCurrency() + ", total revenue " + total);
    }
}
