/*
 * Acts as a custom interstitial network inside TopOn client-side bidding, bidding for the loader
 * registered under the same unit id in the interstitial AdLoaderRegistry. loadCustomNetworkAd and
 * show do nothing, so this adapter only reports bids and readiness. The result of a bid depends on
 * the loader found. With no loader or a non-working loader the bid fails at once. Otherwise a
 * callback is attached and answers the bid when the loader reports a price or a failure. isReady
 * turns true only on a price and false on any failure or when the cached ad is consumed.
 */
package com.jalvator.ads.adapter.toponCustom;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.jalvator.ads.admanager.log.AdLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ad.loader.AdLoader2;
import ad.loader.AdLoadCallback;

import debug.DebugConfig;

import interstitialad.AdLoaderRegistry;

@Keep
public class InterstitialAdapter extends CustomInterstitialAdapter {
    private String placementId = "";
    private boolean isReady = false;
    /**
     * Returned as the network info map; its single entry is "custom" -> "admob".
     */
    private final HashMap<String, Object> customMap = new HashMap<String, Object>() {
        {
            put("custom", "admob");
        }
    };

    @Override
    public boolean isAdReady() {
        if (DebugConfig.isDebug) {
            AdLog.d("third","[ToponCustom] [插页] " + "isAdReady：" + isReady);
        }
        // Reflects the most recent loader callback; it starts as false before any bid.
        return isReady;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> localExtra, Map<String, Object> adSourceConfig) {
    }

    @Override
    public void show(Activity activity) {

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
        // Overwritten on every bid, so getNetworkPlacementId reports the most recent unit id.
        placementId = (String) localExtra.get("unit_id");
        if (DebugConfig.isDebug) {
            AdLog.d("third","[ToponCustom] [插页] " + "startBiddingRequest：" + placementId);
        }
        // Looked up in the interstitial registry, which is separate from the banner one with the
        // same class name.
        AdLoader2 adLoader = AdLoaderRegistry.getInstance().getLoaderMap().get(placementId);
        // An unavailable loader fails the bid at once, and no callback is installed for it.
        if (adLoader != null && !adLoader.isWorking()) {
            if (DebugConfig.isDebug) {
                AdLog.d("third","[ToponCustom] [插页] " + "onC2SFailed000");
            }
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
            return true;
        }

        if (adLoader != null) {
            // The callback holds biddingListener, so the bid result arrives asynchronously, when
            // the loader responds.
            adLoader.attachCacheCallback(new AdLoadCallback() {
                @Override
                public void onAdConsumed() {
                    if (DebugConfig.isDebug) {
                        AdLog.d("third","[ToponCustom] [插页] " + "onToponCustomUnReady");
                    }
                    isReady = false;
                }

                @Override
                public void onBidPrice(double price) {
                    if (DebugConfig.isDebug) {
                        AdLog.d("third","[ToponCustom] [插页] " + "onC2SSuccess price：" + price);
                    }
                    // For example, a price of 1.5 is reported as success(1.5, <random uuid>, null,
                    // USD); no cached ad object is passed.
                    ATAdConst.CURRENCY currency = ATAdConst.CURRENCY.USD;
                    String bootId = UUID.randomUUID().toString();
                    isReady = true;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, bootId, null, currency), null);
                    }
                }

                @Override
                public void onBidFailed() {
                    if (DebugConfig.isDebug) {
                        AdLog.d("third","[ToponCustom] [插页] " + "onC2SSuccess onC2SFailed111");
                    }
                    isReady = false;
                    if (biddingListener != null) {
                        biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
                    }
                }
            });
        } else {
            // No loader is registered for this unit id, so the bid fails immediately.
            if (DebugConfig.isDebug) {
                AdLog.d("third","[ToponCustom] [插页] " + "onC2SFailed222");
            }
            isReady = false;
            if (biddingListener != null) {
                biddingListener.onC2SBiddingResultWithCache(ATBiddingResult.fail("bid failed"), null);
            }
        }
        // Returns true on all paths; success or failure is carried only by the listener call.
        return true;
    }

}
