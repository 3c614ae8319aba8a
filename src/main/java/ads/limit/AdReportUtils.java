package ads.limit;

import com.jalvator.ads.ad.data.OptAdInfoInner;

/**
 * The "ins_show_frequency" limit of the load list: an instance is shown at most its showLimit
 * times a day.
 */
public class AdReportUtils {

    private static final AdReportUtils INSTANCE = new AdReportUtils();

    private final DailyCounts shows = new DailyCounts();

    public static AdReportUtils getInstance() {
        return INSTANCE;
    }

    public boolean isShowRateExceeded(OptAdInfoInner adInfo) {
        return adInfo.getShowLimit() > 0 && shows.get(String.valueOf(adInfo.getInstanceId())) >= adInfo.getShowLimit();
    }

    public void recordShow(OptAdInfoInner adInfo) {
        String key = String.valueOf(adInfo.getInstanceId());
        shows.set(key, shows.get(key) + 1);
    }
}
