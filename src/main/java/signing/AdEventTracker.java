package signing;

import android.content.Context;

import com.jalvator.ads.ad.data.OptAdInfoInner;

import java.util.UUID;

import app.ad.event.AdCreativeBundle;
import app.ad.event.AdCreativeContent;
import app.ad.event.AdErrorClick;
import app.ad.event.AdEvent;
import app.ad.event.EnquiryPriceResult;
import app.ad.event.EnquiryPriceWin;
import app.ad.event.Initialize;
import app.ad.event.InstanceRequestStatus;
import app.ad.event.InteractLaunch;
import app.ad.event.Register;
import app.ad.event.Session;
import app.ad.event.ShouldShow;
import app.ad.event.ShowRequest;
import app.ad.event.ShowResult;
import common.JsonUtils;
import events.report.EventReporter;
import placement.AdExtraInfo;

/**
 * Builds the SDK's tracking events (app.ad.event) and hands them to the event reports: the
 * register event is sent at once, the others go in batches. Status values: 1 for success (an ad
 * there, loaded, shown), 0 for failure.
 */
public class AdEventTracker {

    public static volatile boolean registerEnabled = false;

    /**
     * Queues one event for the next batch.
     */
    public static void send(AdEvent event) {
        EventReporter.getInstance().reportEvent(event.toJson().toString());
    }

    public static void setRegisterEnabled(boolean enabled) {
        registerEnabled = enabled;
    }

    /**
     * The register event, sent at once; nothing before register reports are enabled.
     */
    public static void reportRegister(Context context) {
        if (registerEnabled) {
            EventReporter.getInstance().reportRegisterEvent(new Register().toJson().toString());
        }
    }

    /**
     * The tracker's start, on the register and each re-register.
     */
    public static void initTracker(Context context) {
        send(new InteractLaunch());
    }

    /**
     * Sends the queued events, once the ad config is there.
     */
    public static void flushCache() {
        ReportCache.flush();
    }

    public static void reportInit(int platformId, boolean success) {
        Initialize event = new Initialize();
        event.setInitializeStatus(status(success));
        send(event);
    }

    /**
     * The app asks a placement for its ad to show (isReady) in a scene.
     */
    public static void trackRequest(String placementId, int adType, String scene) {
        ShowRequest event = new ShowRequest();
        event.setPlacementId(placementId);
        event.placementAdType = adType;
        event.setAdType(adType);
        event.setSceneName(scene);
        send(event);
    }

    /**
     * Whether that ask found an ad: cache_size 1 or 0.
     */
    public static void trackResult(String placementId, int adType, String scene, boolean found) {
        ShouldShow event = new ShouldShow();
        event.setPlacementId(placementId);
        event.placementAdType = adType;
        event.setSceneName(scene);
        event.setCacheSize(found ? 1 : 0);
        send(event);
    }

    /**
     * The app reached a scene where the placement's ad may show (shouldShow).
     */
    public static void trackEvent(String placementId, String event, int adType) {
        ShouldShow shouldShow = new ShouldShow();
        shouldShow.setPlacementId(placementId);
        shouldShow.placementAdType = adType;
        shouldShow.setSceneName(event);
        shouldShow.setCacheSize(-1);
        send(shouldShow);
    }

    /**
     * A load round of the placement starts: session type 1.
     */
    public static void trackRequestStart(AdExtraInfo extraInfo) {
        Session event = new Session();
        event.applyAdInfo(extraInfo);
        event.setType(1);
        send(event);
    }

    /**
     * The round ends after duration ms: session type 2 with an ad loaded, 3 without.
     */
    public static void trackRequestEnd(long duration, boolean loaded, AdExtraInfo extraInfo) {
        Session event = new Session();
        event.applyAdInfo(extraInfo);
        event.setType(loaded ? 2 : 3);
        event.setSessionDuration(duration);
        send(event);
    }

    /**
     * One instance of the round is requested (no status yet).
     */
    public static void trackLoadStart(OptAdInfoInner inner) {
        InstanceRequestStatus event = instanceStatus(inner);
        event.setStatus(-1);
        send(event);
    }

    /**
     * The instance answered after loadTime ms, with its price.
     */
    public static void trackLoadEnd(OptAdInfoInner inner, long loadTime, boolean success) {
        EnquiryPriceResult event = new EnquiryPriceResult();
        event.setPlacementId(inner.getPlacementId());
        event.placementAdType = inner.getPlacementAdType();
        event.setAdnId(inner.getPlatformId());
        event.setInstanceId(inner.getInstanceId());
        event.setAdType(inner.getAdType());
        event.setBidType(inner.getBidType());
        event.setRequestTime(loadTime);
        event.setStatus(status(success));
        event.setEcpm(inner.getRealEcpm());
        send(event);
    }

    /**
     * The instance won and its ad played.
     */
    public static void trackPlayed(OptAdInfoInner inner) {
        EnquiryPriceWin event = new EnquiryPriceWin();
        event.setPlacementId(inner.getPlacementId());
        event.placementAdType = inner.getPlacementAdType();
        event.setAdnId(inner.getPlatformId());
        event.setInstanceId(inner.getInstanceId());
        event.setAdType(inner.getAdType());
        event.setBidType(inner.getBidType());
        send(event);
    }

    /**
     * The creative of a loaded ad (info: what the collector read from it, sent as JSON), with the
     * mediation platform, the network under it, the price and the bidding flag.
     */
    public static void track(Object info, String requestId, int adType, int platformId, int subPlatformId,
                             double ecpm, Boolean bidding) {
        AdCreativeBundle bundle = new AdCreativeBundle();
        bundle.setAdId(platformId);
        bundle.setSlotAdId(subPlatformId);
        bundle.setPlayEventCode(adType);
        bundle.setBidAmount(ecpm);
        bundle.setBidVerified(Boolean.TRUE.equals(bidding));
        bundle.setRequestId(requestId);
        send(bundle);
        AdCreativeContent content = new AdCreativeContent();
        content.setContent(JsonUtils.getGson().toJson(info));
        content.setRequestId(requestId);
        send(content);
    }

    /**
     * The ad is asked to show at positionId.
     */
    public static void trackShow(OptAdInfoInner inner, String positionId, String requestTag) {
        if (inner == null) {
            return;
        }
        ShowRequest event = new ShowRequest();
        event.setPlacementId(inner.getPlacementId());
        event.placementAdType = inner.getPlacementAdType();
        event.setAdnId(inner.getPlatformId());
        event.setInstanceId(inner.getInstanceId());
        event.setAdType(inner.getAdType());
        event.setBidType(inner.getBidType());
        event.setSceneName(positionId);
        send(event);
    }

    /**
     * The show's outcome with the revenue of one impression (the price per thousand / 1000).
     * ruleId and extraInfo are the placement rule's (extraInfo as AdExtraInfo JSON).
     */
    public static void reportShow(long ruleId, String extraInfo, String placementId, int adType, UUID requestUuid,
                                  OptAdInfoInner inner, String positionId, boolean success) {
        ShowResult event = new ShowResult();
        applyRule(event, ruleId, extraInfo);
        event.setPlacementId(placementId);
        event.setAdType(adType);
        event.setSceneName(positionId);
        event.setShowTime(System.currentTimeMillis());
        event.setStatus(status(success));
        event.setRequestId(requestUuid != null ? requestUuid.toString() : null);
        if (inner != null) {
            event.setAdnId(inner.getPlatformId());
            event.setInstanceId(inner.getInstanceId());
            event.setBidType(inner.getBidType());
            event.setRevenue(inner.getRealEcpm() / 1000);
            event.setCurrency(inner.getRealCurrency());
            event.setPrecision(inner.getRealPrecision());
        }
        send(event);
    }

    /**
     * The load of one ad ended after loadTime ms; instance is the network under a mediation
     * platform that served it, if any.
     */
    public static void reportLoad(OptAdInfoInner inner, long loadTime, OptAdInfoInner.WrappedInstance instance,
                                  boolean success, String requestId) {
        InstanceRequestStatus event = instanceStatus(inner);
        event.setRequestTime(loadTime);
        event.setStatus(status(success));
        event.setRequestId(requestId);
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event);
    }

    /**
     * The placement's waterfall moved the instance `to` a tier up (1) or down (2); the flight's
     * id goes as request id.
     */
    public static void trackLevelChange(long ruleId, String extraInfo, String placementId, OptAdInfoInner from,
                                        UUID flightAdId, OptAdInfoInner to, int changeType) {
        InstanceRequestStatus event = instanceStatus(to);
        applyRule(event, ruleId, extraInfo);
        event.setPlacementId(placementId);
        event.setStatus(changeType);
        event.setRequestId(flightAdId != null ? flightAdId.toString() : null);
        send(event);
    }

    /**
     * A state of the instance changed; eventType names the state (the consumption limit), value
     * its new status.
     */
    public static void reportEvent(long ruleId, String extraInfo, String placementId, OptAdInfoInner inner,
                                   int eventType, int value) {
        InstanceRequestStatus event = instanceStatus(inner);
        applyRule(event, ruleId, extraInfo);
        event.setPlacementId(placementId);
        event.setStatus(value);
        send(event);
    }

    /**
     * The app came back within duration ms of leaving it for an ad: a click made by mistake.
     */
    public static void trackForegroundReturn(OptAdInfoInner adInfo, String placementId,
                                             OptAdInfoInner.WrappedInstance instance, long duration, String scene) {
        AdErrorClick event = new AdErrorClick();
        event.setPlacementId(placementId);
        event.setBreakTime(duration);
        event.setSceneName(scene);
        if (adInfo != null) {
            event.placementAdType = adInfo.getPlacementAdType();
            event.setAdnId(adInfo.getPlatformId());
            event.setInstanceId(adInfo.getInstanceId());
            event.setAdType(adInfo.getAdType());
            event.setBidType(adInfo.getBidType());
        }
        if (instance != null) {
            event.setSubAdnId(instance.getAdnId());
            event.setSubInstanceId((int) instance.getInstanceId());
        }
        send(event);
    }

    private static InstanceRequestStatus instanceStatus(OptAdInfoInner inner) {
        InstanceRequestStatus event = new InstanceRequestStatus();
        if (inner != null) {
            event.setPlacementId(inner.getPlacementId());
            event.placementAdType = inner.getPlacementAdType();
            event.setAdnId(inner.getPlatformId());
            event.setInstanceId(inner.getInstanceId());
            event.setAdType(inner.getAdType());
            event.setBidType(inner.getBidType());
        }
        return event;
    }

    /**
     * The rule's report fields from its AdExtraInfo JSON; only the rule id when that can't be read.
     */
    private static void applyRule(AdEvent event, long ruleId, String extraInfo) {
        AdExtraInfo info = null;
        try {
            info = JsonUtils.getGson().fromJson(extraInfo, AdExtraInfo.class);
        } catch (Exception ignore) {
        }
        event.applyAdInfo(info);
        if (info == null) {
            event.ruleId = ruleId;
        }
    }

    private static int status(boolean success) {
        return success ? 1 : 0;
    }
}
