package ads.limit;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.Iterator;
import java.util.List;

import app.AppContext;

/**
 * The ad limits of a load list, and their side of the app's foreground state: ActivityTracker
 * tells it when the app goes to the background and comes back (no state is kept for that yet).
 */
public class LimitManager {

    /**
     * Sorts the list in place as CloudSmithWaterfall.sortByWeightWithPlatform does, then takes out
     * the entries that CloudSmithWaterfall.checkLimits finds at one of their limits.
     */
    public static void applyLimit(List<OptAdInfoInner> list, boolean admobDynamic) {
        CloudSmithWaterfall.sortByWeightWithPlatform(list, admobDynamic);
        StringBuilder limited = new StringBuilder();
        Iterator<OptAdInfoInner> iterator = list.iterator();
        while (iterator.hasNext()) {
            OptAdInfoInner info = iterator.next();
            if (CloudSmithWaterfall.checkLimits(AppContext.getInstance().getContext(), info.getPlacementId(), info, limited)) {
                iterator.remove();
            }
        }
    }

    public void onBackground() {
    }

    public void onForeground() {
    }
}
