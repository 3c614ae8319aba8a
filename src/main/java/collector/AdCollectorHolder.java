package collector;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.optAdApi.bean.OptAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdSceneType;

import app.ad.event.AdAward;
import app.ad.event.AdClick;
import app.ad.event.AdClose;
import app.ad.event.AdErrorClick;
import app.ad.event.AdEvent;
import app.ad.event.BannerFillRefresh;
import app.ad.event.BannerShowRefresh;
import app.ad.event.PingBack;
import app.ad.event.ShowResult;
import app.ads.AdSdkBridge;
import events.report.EventReporter;
import signing.AdEventTracker;

/**
 * What the loaded ads tell the event reports: their load start and result, refills, shows,
 * rewards, clicks, closes and paid events, each an app/ad/event payload of the ad's instance (and
 * of the sub-network instance that served it, when one did). collect hands a loaded ad's creative
 * to the ad-creative collection (AdSdkBridge).
 */
public class AdCollectorHolder {

    public static final AdCollectorHolder INSTANCE = new AdCollectorHolder();

    /**
     * The creative of a loaded ad, as the ad-creative collection reads it by its rules; null when
     * they collect nothing of it.
     */
    public AdCollectInfo collect(Object ad, PlatformType platformType, AdType adType) {
        return AdSdkBridge.INSTANCE.collectAd(ad, platformType, adType);
    }

    public static void reportLoadStart(OptAdInfoInner adInfo) {
        if (adInfo != null) {
            AdEventTracker.trackLoadStart(adInfo);
        }
    }

    public static void recordLoadSuccess(OptAdInfoInner adInfo, long loadMs, OptAdInfoInner.WrappedInstance instance,
                                         boolean success, String requestId) {
        if (adInfo != null) {
            AdEventTracker.reportLoad(adInfo, loadMs, instance, success, requestId);
        }
    }

    public static void recordRequest(OptAdInfoInner adInfo, OptAdInfoInner.WrappedInstance instance) {
        if (adInfo == null) {
            return;
        }
        BannerFillRefresh event = new BannerFillRefresh();
        event.setAdnId(adInfo.getPlatformId());
        event.setAdType(adInfo.getAdType());
        event.setBidType(adInfo.getBidType());
        event.setInstanceId(adInfo.getInstanceId());
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    public static void recordRefresh(OptAdInfoInner adInfo, OptAdInfoInner.WrappedInstance instance, String positionId,
                                     String requestTag) {
        if (adInfo == null) {
            return;
        }
        BannerShowRefresh event = new BannerShowRefresh();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setAdType(adInfo.getAdType());
        event.bidType = adInfo.getBidType();
        event.setInstanceId(adInfo.getInstanceId());
        event.setRevenue(adInfo.getEcpm());
        event.setCurrency(adInfo.getRealCurrency());
        event.setPrecision(adInfo.getPrecision());
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    public static void recordShow(OptAdInfoInner adInfo, OptAdInfo optAdInfo, String positionId, OptAdSceneType sceneType,
                                  long showDuration, String requestId, OptAdInfoInner.WrappedInstance instance,
                                  boolean success, String requestTag) {
        if (adInfo == null) {
            return;
        }
        ShowResult event = new ShowResult();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setSceneType(sceneType);
        event.setAdType(adInfo.getAdType());
        event.setBidType(adInfo.getBidType());
        event.setInstanceId(adInfo.getInstanceId());
        event.setRevenue(optAdInfo.getEcpm());
        event.setCurrency(optAdInfo.getCurrency());
        event.setPrecision(optAdInfo.getPrecision());
        event.setShowTime(showDuration);
        event.setRequestId(requestId);
        event.setStatus(success ? 1 : 0);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    public static void recordReward(OptAdInfoInner adInfo, String positionId, OptAdInfoInner.WrappedInstance instance,
                                    int amount, String requestTag) {
        if (adInfo == null) {
            return;
        }
        AdAward event = new AdAward();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setAdType(adInfo.getAdType());
        event.setBidType(adInfo.getBidType());
        event.setInstanceId(adInfo.getInstanceId());
        event.setAwardNum(amount);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    /**
     * clickMs: since the show started; sinceLoadMs: since the load succeeded.
     */
    public static void recordClick(OptAdInfoInner adInfo, String positionId, OptAdInfoInner.WrappedInstance instance,
                                   long clickMs, long sinceLoadMs, String requestTag, String requestId) {
        if (adInfo == null) {
            return;
        }
        AdClick event = new AdClick();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setAdType(adInfo.getAdType());
        event.setBidType(adInfo.getBidType());
        event.setInstanceId(adInfo.getInstanceId());
        event.setAdClickTime(clickMs);
        event.setLoadTime(sinceLoadMs);
        event.setRequestId(requestId);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    /**
     * A click that came right after the show started.
     */
    public static void recordClickFast(OptAdInfoInner adInfo, String positionId, OptAdInfoInner.WrappedInstance instance,
                                       long clickMs, String requestTag) {
        if (adInfo == null) {
            return;
        }
        AdErrorClick event = new AdErrorClick();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setAdType(adInfo.getAdType());
        event.setBidType(adInfo.getBidType());
        event.setInstanceId(adInfo.getInstanceId());
        event.setBreakTime(clickMs);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    public static void recordClose(OptAdInfoInner adInfo, String positionId, OptAdInfoInner.WrappedInstance instance,
                                   long shownMs, String requestTag, String requestId) {
        if (adInfo == null) {
            return;
        }
        AdClose event = new AdClose();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setAdType(adInfo.getAdType());
        event.setBidType(adInfo.getBidType());
        event.setInstanceId(adInfo.getInstanceId());
        event.setCloseTime(shownMs);
        event.setRequestId(requestId);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    public static void recordPingBack(OptAdInfoInner adInfo, String positionId, OptAdSceneType sceneType, String requestId,
                                      double ecpm, String currency, OptAdInfoInner.WrappedInstance instance,
                                      String requestTag) {
        if (adInfo == null) {
            return;
        }
        PingBack event = new PingBack();
        event.setAdnId(adInfo.getPlatformId());
        event.setSceneName(positionId);
        event.setSceneType(sceneType);
        event.setAdType(adInfo.getAdType());
        event.setInstanceId(adInfo.getInstanceId());
        event.setRequestId(requestId);
        event.setRevenue(ecpm);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event, adInfo);
    }

    private static void send(AdEvent event, OptAdInfoInner adInfo) {
        event.setPlacementId(adInfo.getPlacementId());
        event.placementAdType = adInfo.getPlacementAdType();
        EventReporter.getInstance().reportEvent(event.toJson().toString());
    }
}
