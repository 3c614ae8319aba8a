/*
 * Sends a TradPlus load event to AdEventTracker off the calling thread. reportAsync starts a new
 * thread for each call. That thread collects data for the source with AdCollectorHolder and tracks
 * it with the request id, ad type code, TradPlus platform id, network id, price and bidding flag.
 */
package ad.tradplus;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import collector.AdCollectInfo;
import collector.AdCollectorHolder;
import collector.AdType;
import collector.PlatformType;
import debug.DebugConfig;
import signing.AdEventTracker;

/**
 * Tradplus 广告事件上报工具（异步线程 + AdEventTracker）
 */
public class TradplusReporter {

    /**
     * 异步采集并上报广告事件
     *
     * @param source      采集对象
     * @param az_network  透传 az_network（int）
     * @param adType      广告类型
     * @param requestId   广告请求 ID
     * @param price       收入金额
     * @param isBidding   是否 bidding 渠道
     */
    public static void reportAsync(Object source, int az_network, AdType adType,
                                   String requestId, double price, boolean isBidding) {
        try {
            // A failure to start the thread is caught and logged only when debug is on.
            new Thread(() -> collectAndReport(source, adType, requestId, az_network, price, isBidding)).start();
        } catch (Exception e) {
            if (DebugConfig.enabled) AdLog.e("VirtualUtil", "TradplusCLUtil collectAndReport error: " + e.getMessage());
        }
    }

    public static void collectAndReport(Object source, AdType adType,
                                        String requestId, int az_network, double price, boolean isBidding) {
        try {
            AdCollectInfo dto = AdCollectorHolder.INSTANCE
                    .collect(source, PlatformType.PLATFORM_TRADPLUS, adType);
            // When no data is collected, nothing is tracked.
            if (dto == null) return;

            // az_network is the caller's mapped network id, sent next to the fixed TradPlus
            // platform id.
            AdEventTracker.track(dto, requestId, adType.getCode(),
                    OptAdPlatform.AdPlatFormId.TRADPLUS, az_network, price, isBidding);

        } catch (Exception e) {
            if (DebugConfig.enabled) AdLog.e("VirtualUtil", "TradplusCLUtil collectAndReport inner error: " + e.getMessage());
        }
    }
}
