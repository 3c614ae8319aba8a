package ads.limit;

/**
 * The ad limits' side of the app's foreground state: ActivityTracker tells it when the app goes
 * to the background and comes back. The limits it would hold back join with the bidding and
 * waterfall limits; until then it keeps no state.
 */
public class LimitManager {

    public void onBackground() {
    }

    public void onForeground() {
    }
}
