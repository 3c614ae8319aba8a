/*
 * Loads native ads through an AdLoader and renders one of them into a NativeAdContainer. loadAd
 * records the id and runs loadNativeAd on TaskExecutor. Each ad the loader delivers goes to
 * handleLoadedAd, while impressions, clicks, closes and load failures go to NativeListener2. The
 * first ad delivered becomes nativeAd, the one that showAd renders. Later ads are appended to
 * pendingAds, each with a random UUID in pendingIds. destroy releases the current ad and every
 * queued one.
 */
package ads.adapter;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AppOpenAdBase;
import com.jalvator.ads.optActualAd.impl.ExtendedAdEventListener;

import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import bid.BidInfo;

import app.AppContext;
import executor.TaskExecutor;
import event.AdEventData;
import nativead.NativeAdContainer;
import debug.DebugConfig;

public class NativeAdapter extends AppOpenAdBase<NativeAd> {
    public final String tag = NativeAdapter.class.getSimpleName();

    /**
     * Filled by handleLoadedAd only while it is null, so it changes again only after destroy
     * clears it.
     */
    public NativeAd nativeAd;
    /**
     * pendingAds and pendingIds are appended in the same branch and cleared together, so the same
     * index pairs an ad with its UUID.
     */
    public final LinkedList<NativeAd> pendingAds = new LinkedList<>();
    public final LinkedList<UUID> pendingIds = new LinkedList<>();
    public String adId;

    public NativeAdapter(ExtendedAdEventListener eventListener) {
        super(eventListener);
    }

    @Override
    public void loadAd(String adPlatId, Map<String, Object> localExtInfo) {
        adId = adPlatId;
        TaskExecutor.getInstance().execute(() -> loadNativeAd(adPlatId));
    }

    @Override
    public void loadAdWithBid(String adPlatId, BidInfo suspendedWinPrice) {
    }

    @Override
    public boolean showAd(NativeAdContainer obtainNativeAdContainerCb) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [原生] 开始调用show，adId：" + adId);
        }

        // Both the container and its context must be non-null. The result is whatever
        // NativeAdBinder.render returns for nativeAd.
        if (obtainNativeAdContainerCb != null && obtainNativeAdContainerCb.getContext() != null) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[A4G] [原生] 开始show，adId：" + adId);
            }

            return new NativeAdBinder(nativeAd).render(obtainNativeAdContainerCb);
        } else {
            return false;
        }
    }

    /**
     * Queued ads and the shown ad each report their own response info, because every listener
     * captures its own ad.
     */
    public final void reportPaidEvent(NativeAd mNative, AdValue eventCb) {
        AdEventData adValueDTO = AdUtils.createAdValueInfo(
                3,
                eventCb,
                mNative.getResponseInfo()
        );
        reportAdValue(adValueDTO);
        onAdWillShowWith(adValueDTO);
    }

    /**
     * Every ad, shown or queued, gets its own paid listener, and every arrival calls onAdLoadSuccess.
     */
    public final void handleLoadedAd(String platId, NativeAd incomingAd) {
        // the first ad is kept for showing, later ones are queued
        if (nativeAd == null) {
            nativeAd = incomingAd;
        } else {
            pendingAds.add(incomingAd);
            // For example, if three ads arrive, the first becomes nativeAd, the other two are
            // queued with two UUIDs, and onAdLoadSuccess runs three times.
            pendingIds.add(UUID.randomUUID());
        }

        incomingAd.setOnPaidEventListener(value -> reportPaidEvent(incomingAd, value));
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [原生] 加载成功，adId：" + platId);
        }
        onAdLoadSuccess();
    }

    public final void loadNativeAd(String platId) {
        Context appContext = AppContext.getInstance().getContext();
        // Each load gets a new NativeListener2 tied to this platId.
        AdLoader mLoader = new AdLoader.Builder(appContext, platId)
                .forNativeAd(mNativeAd -> handleLoadedAd(platId, mNativeAd))
                .withAdListener(new NativeListener2(this, platId))
                .build();
        if (DebugConfig.enabled) {
            AdLog.d("third", "[A4G] [原生] 开始加载，adId：" + platId);
        }

        // The request is built directly, without AdUtils.newAdRequestBuilder.
        mLoader.loadAd(new AdManagerAdRequest.Builder().build());

    }

    /**
     * nativeAd and every queued ad are destroyed, and the queues are cleared. Exceptions from destroy are printed and swallowed,
     * so destroy does not throw.
     */
    @Override
    public void destroy() {
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
                // Clearing the field lets the next delivered ad take the shown slot again.
                nativeAd = null;
            }
            // If one destroy throws, the catch skips the remaining ads and both clear calls.
            for (NativeAd queuedAd : pendingAds) {
                queuedAd.destroy();
            }
            pendingAds.clear();
            pendingIds.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
