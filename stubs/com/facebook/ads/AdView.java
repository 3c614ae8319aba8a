// Stand-in for the Meta Audience Network SDK's banner view (audience-network-sdk, not served here). It
// loads as AudienceNetworkStandIn says; a filled banner shows a line naming its placement at the
// height of its size, logs its impression once attached to a window, and a click on it is its click.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final AudienceNetworkStandIn standIn;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        standIn = new AudienceNetworkStandIn(this, context, placementId);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(),
                context.getResources().getDisplayMetrics()));
        setOnClickListener(v -> standIn.click());
    }

    public static class AdViewLoadConfig {
        final AdListener listener;
        final String bid;

        AdViewLoadConfig(AdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener listener;
        private String bid;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener, bid);
        }
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        standIn.load(config.bid, config.listener, () -> {
            removeAllViews();
            TextView line = new TextView(getContext());
            line.setText("Ad " + getPlacementId());
            line.setBackgroundColor(Color.LTGRAY);
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            standIn.impressWhenAttached(this);
        });
    }

    @Override
    public String getPlacementId() {
        return standIn.getPlacementId();
    }

    @Override
    public void destroy() {
        standIn.destroy();
        removeAllViews();
    }
}
