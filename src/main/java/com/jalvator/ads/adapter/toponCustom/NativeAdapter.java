/*
 * Acts as a custom native network inside TopOn client-side bidding, bidding for the loader that
 * AdLoaderManager holds under the same unit id. No ad is loaded here; loadCustomNetworkAd is
 * empty. startBiddingRequest fails at once when the loader is missing or not working. Otherwise it
 * attaches a callback that answers the bid later. On a price, the callback hands TopOn an empty
 * CustomNativeAd carrying this adapter's network info as the cached ad.
 */
package com.jalvator.ads.adapter.toponCustom;

import android.content.Context;

import androidx.annotation.Keep;

import ad.manager.AdLoaderManager;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ad.loader.AdLoader2;
import ad.loader.AdLoadCallback;

import debug.DebugConfig;

@Keep
public class NativeAdapter extends CustomNativeAdapter {
    private String placementId = "";
    private boolean isReady = false;
    /**
     * Network info map with the single entry "custom" -> "admob"; it is also attached to each
     * CustomNativeAd produced by a bid.
     */
    private final HashMap<String, Object> customMap = new HashMap<String, Object>() {
        {
            put("custom", "admob");
        }
    };

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> localExtra, Map<String, Object> adSourceConfig) {
    }

    @Override
    public String getNetworkPlacementId() {
        return placementId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return "";
    }

    @Override
    public String getNetworkName() {
        return "custom";
    }

    @Override
    public Map<String, Object> getNetworkInfoMap() {
        return customMap;
    }

    @Override
    public void destory() {

    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> localExtra, Map<String, Object> serverExtra, ATBiddingListener biddingListener) {
        // Overwritten on every bid, so getNetworkPlacementId reports the latest unit id.
        placementId = (String) localExtra.get("unit_id");
        if (DebugConfig.isDebug) {
            AdLog.d("third","[ToponCustom] [原生] " + "startBiddingRequest：" + placementId);
        }
        // Native loaders come from AdLoaderManager rather than a per-format registry, but they are
        // keyed by the same unit id.
        AdLoader2 adLoader = AdLoaderManager.getInstance().getLoaders().get(placementId);
        // An unavailable loader fails the bid at once. No callback is installed for it, so a later
        // loader result does not report again.
        if (adLoader != null && !adLoader.isWorking()) {
            if (DebugConfig.isDebug) {
                AdLog.d("third","[ToponCustom] [原生] " + "onC2SFailed000");
            }
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
            return true;
        }

        if (adLoader != null) {
            // The callback captures biddingListener and customMap, so each later loader result
            // answers this bid.
            adLoader.attachCacheCallback(new AdLoadCallback() {
                @Override
                public void onAdConsumed() {
                    if (DebugConfig.isDebug) {
                        AdLog.d("third","[ToponCustom] [原生] " + "onToponCustomUnReady");
                    }
                    isReady = false;
                }

                @Override
                public void onBidPrice(double price) {
                    if (DebugConfig.isDebug) {
                        AdLog.d("third","[ToponCustom] [原生] " + "onC2SSuccess price：" + price);
                    }
                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                    String bootId = UUID.randomUUID().toString();
                    isReady = true;
                    // Unlike the other formats, the success result carries a cached ad object. For
                    // example, a price of 0.8 sends success(0.8, <uuid>, null, USD) together with
                    // this empty native ad.
                    CustomNativeAd nativeAd = new CustomNativeAd();
                    nativeAd.setNetworkInfoMap(customMap);
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, bootId, null, currency), nativeAd);
                    }
                }

                @Override
                public void onBidFailed() {
                    if (DebugConfig.isDebug) {
                        AdLog.d("third","[ToponCustom] [原生] " + "onC2SSuccess onC2SFailed111");
                    }
                    isReady = false;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
                    }
                }
            });
        } else {
            // No loader exists for this unit id, so the bid fails immediately with the same "bid
            // failed" reason.
            if (DebugConfig.isDebug) {
                AdLog.d("third","[ToponCustom] [原生] " + "onC2SFailed222");
            }
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
        }
        // Returns true on every path; the outcome is carried only by the listener call.
        return true;
    }

}
