package ads.limit;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.UUID;

import model.AdConfigData;

/**
 * The bid and load-list client of the MIX strategy. The lists and bids it keeps per placement
 * join with the MIX loaders; a new config then replaces what was built from the old one. The loaded
 * ads tell it how each load and show of a MIX placement went (onLoad*, onShowSuccess).
 */
public class BidRequester {

    public static void updateConfig(Context context, AdConfigData config) {
    }

    public static void onLoadStart(String tag, OptAdInfoInner adInfo) {
    }

    public static void onLoadFailed(OptAdInfoInner adInfo, long instanceId, UUID requestId) {
    }

    public static void onLoadSuccess(OptAdInfoInner adInfo, long instanceId, int platformId, int adType, UUID requestId) {
    }

    public static void onShowSuccess(int platformId, int adType, long instanceId, OptAdInfoInner adInfo) {
    }
}
