// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): native
// ads of one unit. A load answers as MBridgeStandIn says with one campaign carrying its native
// settings. The first view registered for a campaign logs its impression; a click on a registered
// view is reported, then the redirection to the campaign's page starts and finishes.
package com.mbridge.msdk.out;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.MBridgeStandIn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MBNativeHandler {

    /** The big-image template the campaigns are laid out for. */
    private static final int TEMPLATE = 2;

    private final String unitId;
    private final int adChoiceSize;
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;
    private final List<View> registered = new ArrayList<>();
    private final Set<Campaign> impressed = new HashSet<>();
    private boolean released;

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = (String) properties.get("unit_id");
        this.adChoiceSize = Math.round(16 * context.getResources().getDisplayMetrics().density);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.adListener = listener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener listener) {
        this.trackingListener = listener;
    }

    public void load() {
        request(null);
    }

    void request(String token) {
        MBridgeStandIn.answer(unitId, token, () -> {
            List<Campaign> campaigns = new ArrayList<>();
            campaigns.add(new Campaign(MBridgeStandIn.nativeTitle, MBridgeStandIn.nativeText, MBridgeStandIn.nativeCallToAction,
                    MBridgeStandIn.nativeImageUrl, MBridgeStandIn.nativeIconUrl, adChoiceSize, MBridgeStandIn.nativeClickUrl));
            if (!released && adListener != null) {
                adListener.onAdLoaded(campaigns, TEMPLATE);
            }
        }, msg -> {
            if (!released && adListener != null) {
                adListener.onAdLoadError(msg);
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
        if (released) {
            return;
        }
        registered.add(view);
        view.setOnClickListener(v -> {
            if (adListener != null) {
                adListener.onAdClick(campaign);
            }
            if (trackingListener != null) {
                trackingListener.onStartRedirection(campaign, campaign.clickUrl);
                trackingListener.onFinishRedirection(campaign, campaign.clickUrl);
            }
        });
        if (impressed.add(campaign)) {
            MBridgeStandIn.post(0, () -> {
                if (!released && adListener != null) {
                    adListener.onLoggingImpression(1);
                }
            });
        }
    }

    public void release() {
        released = true;
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }
}
