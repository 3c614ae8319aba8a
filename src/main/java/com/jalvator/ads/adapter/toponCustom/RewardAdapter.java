/*
 * Takes part in client-to-server bidding for a rewarded-video slot. It looks up a loader in
 * AdLoaderRegistry under the server's unit_id and turns that loader's callbacks into bidding
 * results. startBiddingRequest fails the bid at once when there is no loader or the loader is not
 * working. Otherwise it attaches a callback that reports a price or a failure later. The isReady
 * flag is shared between those callbacks and isAdReady, so readiness follows the latest loader
 * callback rather than the bid request.
 */
package com.jalvator.ads.adapter.toponCustom;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import ads.manager.AdLoaderRegistry;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ad.loader.AdLoader2;
import ad.loader.AdLoadCallback;

import debug.DebugConfig;

@Keep
public class RewardAdapter extends CustomRewardVideoAdapter {

    /**
     * Holds the unit id from the latest startBiddingRequest; it is empty until then and becomes
     * null if serverExtras has no unit_id entry.
     */
    private String placementId = "";
    /**
     * Written by loader callbacks that can run after startBiddingRequest has returned, and read by
     * isAdReady.
     */
    private boolean isReady = false;
    /**
     * Built once per instance by the initializer below, with the single entry custom → admob.
     */
    private final HashMap<String, Object> customMap;

    {
        customMap = new HashMap<String, Object>() {
            {
                put("custom", "admob");
            }
        };
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
    }

    @Override
    public boolean startBiddingRequest(final Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // The cast throws ClassCastException when the entry exists but is not a String.
        placementId = (String) serverExtras.get("unit_id");
        if (DebugConfig.enabled) {
            AdLog.d("third", "[ToponCustom] [激励] startBiddingRequest：" + placementId);
        }
        // The unit id is the only link between this bid and a loader held by the registry.
        AdLoader2 adLoader2 = AdLoaderRegistry.getInstance().getAds().get(placementId);
        // A loader that exists but is not working gets an immediate failure, and no cache callback
        // is attached.
        if (adLoader2 != null && !adLoader2.isWorking()) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[ToponCustom] [激励] onC2SFailed000");
            }
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
            // Every path returns true, so the bid outcome reaches the platform only through
            // biddingListener.
            return true;
        }
        if (adLoader2 != null) {
            // The bid result is not known yet; onBidPrice or onBidFailed delivers it later, using
            // the biddingListener captured from this call.
            adLoader2.attachCacheCallback(new AdLoadCallback() {
                @Override
                public void onAdConsumed() {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[ToponCustom] [激励] onToponCustomUnReady");
                    }
                    // A consumed ad clears readiness; only onBidPrice sets it true.
                    isReady = false;
                }

                @Override
                public void onBidPrice(double price) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[ToponCustom] [激励] onC2SSuccess price：" + price);
                    }
                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                    // Each price report gets a fresh random token, so two reports for one request
                    // carry different ids.
                    String id = UUID.randomUUID().toString();
                    // The flag is set before the listener is told. A readiness check made from
                    // inside the listener therefore already sees true. Example: onBidPrice(0.8)
                    // reports success at 0.8 USD, and a later onAdConsumed turns isAdReady back to
                    // false.
                    isReady = true;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, id, null, currency), null);
                    }
                }

                @Override
                public void onBidFailed() {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[ToponCustom] [激励] onC2SSuccess onC2SFailed111");
                    }
                    isReady = false;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
                    }
                }
            });
        } else {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[ToponCustom] [激励] onC2SFailed222");
            }
            // No loader is registered under this unit id, so the bid fails immediately, the same
            // as for an idle loader.
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
        }
        return true;
    }

    @Override
    public void show(Activity activity) {
    }

    @Override
    public boolean isAdReady() {
        // Checking whether the third-party ad is ready in the custom adapter.
        if (DebugConfig.enabled) {
            AdLog.d("third", "[ToponCustom] [激励] isAdReady：" + isReady);
        }
        // True only after onBidPrice, and false again after onAdConsumed or onBidFailed.
        return isReady;
    }

    @Override
    public String getNetworkPlacementId() {
        //Return the ad unit ID (getNetworkPlacementId function) configured for the user's custom third-party network.
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "";
    }

    @Override
    public void destory() {

    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        // Returns the same map instance on each call, so a caller that edits it changes what later
        // calls return.
        return customMap;
    }

    @Override
    public String getNetworkName() {
        // Same string as the single key in customMap.
        return "custom";
    }
}
