package ads.limit;

import android.content.Context;

import model.AdConfigData;

/**
 * The bid and load-list client of the MIX strategy. The lists and bids it keeps per placement
 * join with the MIX loaders; a new config then replaces what was built from the old one.
 */
public class BidRequester {

    public static void updateConfig(Context context, AdConfigData config) {
    }
}
