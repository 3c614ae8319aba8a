package ads.limit;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.UUID;

/**
 * The MIX_LITE counterpart of BidRequester. The loaded ads tell it how each load and show of a
 * MIX_LITE placement went; the MIX_LITE loaders' lists and bids join with them.
 */
public class AdListHelper {

    public static void onLoadStart(String tag, OptAdInfoInner adInfo) {
    }

    public static void onLoadFailed(OptAdInfoInner adInfo, UUID requestId) {
    }

    public static void onLoadSuccess(OptAdInfoInner adInfo, UUID requestId) {
    }

    public static void onShowSuccess(OptAdInfoInner adInfo) {
    }
}
