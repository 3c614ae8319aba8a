// Stand-in for the Meta Audience Network SDK's native ad base (audience-network-sdk, not served
// here): it loads as AudienceNetworkStandIn says, with placeholder assets naming its placement. Its
// registered views take its clicks; its impression comes once the registered view is attached.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {

    private final AudienceNetworkStandIn standIn;
    private final List<View> clickViews = new ArrayList<>();

    protected NativeAdBase(Context context, String placementId) {
        standIn = new AudienceNetworkStandIn(this, context, placementId);
    }

    public static class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        standIn.load(config.bid, config.listener, () -> config.listener.onMediaDownloaded(this));
    }

    public String getAdHeadline() {
        return "Ad " + getPlacementId();
    }

    public String getAdBodyText() {
        return "Test ad of " + getPlacementId();
    }

    public String getAdvertiserName() {
        return "Advertiser of " + getPlacementId();
    }

    public String getAdSocialContext() {
        return "Test social context";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /** The ad takes the clicks of the given views and makes its impression on view's window. */
    void register(View view, List<View> clickables, MediaView... mediaViews) {
        unregisterView();
        for (MediaView mediaView : mediaViews) {
            if (mediaView != null) {
                mediaView.setBackgroundColor(Color.GRAY);
            }
        }
        for (View clickable : clickables) {
            if (clickable != null) {
                clickable.setOnClickListener(v -> standIn.click());
                clickViews.add(clickable);
            }
        }
        standIn.impressWhenAttached(view);
    }

    public void unregisterView() {
        for (View clickable : clickViews) {
            clickable.setOnClickListener(null);
        }
        clickViews.clear();
    }

    @Override
    public String getPlacementId() {
        return standIn.getPlacementId();
    }

    @Override
    public void destroy() {
        unregisterView();
        standIn.destroy();
    }
}
