package ads.limit;

/**
 * Event types of the instance state reports (AdEventTracker.reportEvent).
 */
public class AdReportHelper {

    /** The consumption limit of an instance changed: value 1 limited, 2 released. */
    public static final int CONSUMPTION_RATE_LIMITED = 1;
}
