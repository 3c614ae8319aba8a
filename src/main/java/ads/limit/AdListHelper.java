/*
 * Wraps BidRequester for MIX_LITE loaders in static methods. Those that take adInfo read the
 * instance, platform and ad-type values from it, so callers pass only the ad and request id.
 * adInfo must not be null.
 */
package ads.limit;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.List;
import java.util.UUID;

/**
 * The MIX_LITE counterpart of BidRequester, with the same load list, bids and load and show
 * records.
 */
public class AdListHelper {

    public static void fetchAdList(Context context, AdPlacementData.AdPlacementRule rule, BidRequester.ListCallback callback) {
        // The list handed to the callback is a copy with the limited instances removed.
        BidRequester.requestLoadList(context, rule, callback);
    }

    public static void loadBidList(Context context, AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> list, BidRequester.ListCallback callback) {
        // Bid instances whose network gives no bidding token leave the list. The list is then
        // sorted in place, and the callback gets the same list object.
        BidRequester.requestBid(context, rule, list, callback);
    }

    public static String toLogString(List<OptAdInfoInner> list) {
        // Each entry is written as id(platform:weightEcpm), e.g. instance 12 on platform 3 at
        // weight 1.5 gives "[12(3:1.5) ]"; a null list gives "[]".
        return BidRequester.describe(list);
    }

    public static void onLoadStart(String tag, OptAdInfoInner adInfo) {
        BidRequester.onLoadStart(tag, adInfo);
    }

    public static void onLoadFailed(OptAdInfoInner adInfo, UUID requestId) {
        // A failure adds one to the instance's daily count of failures in a row; a success sets it
        // back to 0.
        BidRequester.onLoadFailed(adInfo, adInfo.getInstanceId(), requestId);
    }

    public static void onLoadSuccess(OptAdInfoInner adInfo, UUID requestId) {
        BidRequester.onLoadSuccess(adInfo, adInfo.getInstanceId(), adInfo.getPlatformId(), adInfo.getAdType(), requestId);
    }

    public static void onShowSuccess(OptAdInfoInner adInfo) {
        // Adds to the consumption record and to the daily show count that isShowRateExceeded
        // checks.
        BidRequester.onShowSuccess(adInfo.getPlatformId(), adInfo.getAdType(), adInfo.getInstanceId(), adInfo);
    }
}
