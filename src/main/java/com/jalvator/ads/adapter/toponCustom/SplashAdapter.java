/*
 * Bids for a splash slot on behalf of a loader that SplashAdRegistry keeps under the server's
 * unit_id. It converts that loader's price, failure and consumption callbacks into bidding results
 * and a readiness flag. A missing or non-working loader produces an immediate failed bid. A
 * working loader gets a callback attached, and the outcome arrives later through it. isAdReady
 * reads only the flag those callbacks write.
 */
package com.jalvator.ads.adapter.toponCustom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ad.loader.AdLoader2;
import ad.loader.AdLoadCallback;

import debug.DebugConfig;

import splash.SplashAdRegistry;

@Keep
public class SplashAdapter extends CustomSplashAdapter {
    /**
     * Set from serverExtras on each bid request; it stays empty before the first one and is null
     * when unit_id is absent.
     */
    private String placementId = "";
    /**
     * Shared between the attached callback, which may fire well after the bid call, and isAdReady.
     */
    private boolean isReady = false;
    /**
     * Filled once by the instance initializer below with custom → admob, and returned as-is by
     * getNetworkInfoMap.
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
        // A non-String value under unit_id makes this cast throw ClassCastException.
        placementId = (String) serverExtras.get("unit_id");
        if (DebugConfig.enabled) {
            AdLog.d("third", "[ToponCustom] [开屏] startBiddingRequest：" + placementId);
        }
        // Looks up the splash registry, not the rewarded one, so a unit id registered only for
        // rewarded video finds no loader here.
        AdLoader2 adLoader2 = SplashAdRegistry.getInstance().getAds().get(placementId);
        // An idle loader fails the bid at once, and no callback is attached.
        if (adLoader2 != null && !adLoader2.isWorking()) {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[ToponCustom] [开屏] onC2SFailed000");
            }
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
            // The return value is true on every path; success or failure is signalled only through
            // biddingListener.
            return true;
        }
        if (adLoader2 != null) {
            // From here the result depends on the loader: the bid stays open until onBidPrice or
            // onBidFailed calls the captured listener.
            adLoader2.attachCacheCallback(new AdLoadCallback() {
                @Override
                public void onAdConsumed() {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[ToponCustom] [开屏] onToponCustomUnReady");
                    }
                    // A consumed ad leaves the adapter not ready; readiness comes only from
                    // onBidPrice.
                    isReady = false;
                }

                @Override
                public void onBidPrice(double price) {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[ToponCustom] [开屏] onC2SSuccess price：" + price);
                    }
                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                    // A new random id is made for each price report rather than once per request.
                    String id = UUID.randomUUID().toString();
                    // Readiness is raised before the listener call, so code reacting to the
                    // success already sees isAdReady true. Example: a price of 1.2 yields
                    // success(1.2, id, null, USD).
                    isReady = true;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, id, null, currency), null);
                    }
                }

                @Override
                public void onBidFailed() {
                    if (DebugConfig.enabled) {
                        AdLog.d("third", "[ToponCustom] [开屏] onC2SSuccess onC2SFailed111");
                    }
                    // A failed bid also clears readiness left over from an earlier successful
                    // price.
                    isReady = false;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
                    }
                }
            });
        } else {
            if (DebugConfig.enabled) {
                AdLog.d("third", "[ToponCustom] [开屏] onC2SFailed222");
            }
            // Reached when the registry has no loader for this unit id; the bid fails at once.
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
        }
        return true;
    }

    @Override
    public void show(Activity activity, ViewGroup container) {
    }

    @Override
    public boolean isAdReady() {
        // Checking whether the third-party ad is ready in the custom adapter.
        if (DebugConfig.enabled) {
            AdLog.d("third", "[ToponCustom] [开屏] isAdReady：" + isReady);
        }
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
        // The same map object is returned on every call, so edits by a caller persist.
        return customMap;
    }

    @Override
    public String getNetworkName() {
        // Same text as the key stored in customMap.
        return "custom";
    }
}
