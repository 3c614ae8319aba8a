package ads.limit;

import android.content.Context;
import android.text.TextUtils;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.ad.BaseBidConfig;
import com.jalvator.ads.optBean.net.AdPlacementData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import adapters.AdapterRegistry;
import app.AppContext;
import bid.BidInfo;
import model.AdConfigData;

/**
 * The load list and the bids of the MIX and WATERFALL loaders (AdListHelper hands MIX_LITE's
 * here too): the list is CloudSmith's order of the placement rule's instances less the limited
 * ones. The loaded ads tell it how each load and show of a MIX placement went (onLoad*,
 * onShowSuccess), which moves the CloudSmith tiers and feeds the instance limits.
 */
public class BidRequester {

    public interface ListCallback {
        void onList(List<OptAdInfoInner> list);
    }

    /**
     * A new config: CloudSmith's floor prices of its placements are read again.
     */
    public static void updateConfig(Context context, AdConfigData config) {
        if (config == null || config.getData().getPlacements() == null) {
            return;
        }
        for (AdPlacementData.AdPlacementRule rule : config.getData().getPlacements()) {
            CloudSmithWaterfall.refreshPrices(rule.getPlacementId());
        }
    }

    /**
     * The instances of the rule to load, best first, as a list the loader may change.
     */
    public static void requestLoadList(Context context, AdPlacementData.AdPlacementRule rule, ListCallback callback) {
        List<OptAdInfoInner> list = new ArrayList<>(CloudSmithWaterfall.selectAds(context, rule, new StringBuilder()));
        StringBuilder limited = new StringBuilder();
        Iterator<OptAdInfoInner> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (CloudSmithWaterfall.checkLimits(context, rule.getPlacementId(), iterator.next(), limited)) {
                iterator.remove();
            }
        }
        callback.onList(list);
    }

    /**
     * Collects the bids of the list's bid instances in place: each one whose network gives a
     * bidding token gets its bid (at its server eCPM), the others leave the list, which is then
     * sorted by price. The callback gets the same list.
     */
    public static void requestBid(Context context, AdPlacementData.AdPlacementRule rule, List<OptAdInfoInner> list, ListCallback callback) {
        synchronized (list) {
            Iterator<OptAdInfoInner> iterator = list.iterator();
            while (iterator.hasNext()) {
                OptAdInfoInner info = iterator.next();
                if (info.getBidType() == 0) {
                    continue;
                }
                BaseActualAdAdapter adapter = AdapterRegistry.getAdapter(info.getPlatformId());
                BaseBidConfig bidConfig = adapter == null ? null : adapter.getBaseBidConfig();
                String token = bidConfig == null ? null : bidConfig.getBiddingToken(context);
                if (TextUtils.isEmpty(token)) {
                    iterator.remove();
                } else {
                    info.setBidInfo(new BidInfo(info.getEcpm(), "USD", token, null));
                }
            }
            CloudSmithWaterfall.sortByWeightWithPlatform(list, false);
        }
        callback.onList(list);
    }

    public static String describe(List<OptAdInfoInner> list) {
        StringBuilder sb = new StringBuilder("[");
        if (list != null) {
            for (OptAdInfoInner info : list) {
                sb.append(info.getInstanceId()).append('(').append(info.getPlatformId()).append(':')
                        .append(info.getWeightEcpm()).append(") ");
            }
        }
        return sb.append(']').toString();
    }

    /**
     * tag is the placement the ad loads for.
     */
    public static void onLoadStart(String tag, OptAdInfoInner adInfo) {
        InstanceRequestLimiter.recordRequest(tag, adInfo);
    }

    public static void onLoadFailed(OptAdInfoInner adInfo, long instanceId, UUID requestId) {
        InstanceFailLimiter.recordResult(adInfo, false);
        CloudSmithWaterfall.onLoadResult(context(), adInfo, requestId, false);
    }

    public static void onLoadSuccess(OptAdInfoInner adInfo, long instanceId, int platformId, int adType, UUID requestId) {
        InstanceFailLimiter.recordResult(adInfo, true);
        AdConsumptionLimiter.recordLoadSuccess(context(), platformId, adType, instanceId);
        CloudSmithWaterfall.onLoadResult(context(), adInfo, requestId, true);
    }

    public static void onShowSuccess(int platformId, int adType, long instanceId, OptAdInfoInner adInfo) {
        AdConsumptionLimiter.recordShow(context(), platformId, adType, instanceId);
        AdReportUtils.getInstance().recordShow(adInfo);
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }
}
