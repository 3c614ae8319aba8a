package ads.limit;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts by key that start again on each local day (AdConsumptionLimiter's day), for the
 * instance limits.
 */
public class DailyCounts {

    private final Map<String, Integer> counts = new HashMap<>();
    private String day = "";

    public synchronized int get(String key) {
        String today = AdConsumptionLimiter.todayDate();
        if (!today.equals(day)) {
            day = today;
            counts.clear();
        }
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    public synchronized void set(String key, int count) {
        get(key);
        counts.put(key, count);
    }
}
