// Stand-in for the Google Mobile Ads SDK's ad request (play-services-ads, not served here): the
// extras per mediation adapter, the custom targeting and the content URL a request carries; the
// Ad Manager request (admanager.AdManagerAdRequest) is one of them.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Map<Class<?>, Bundle> networkExtras;
    private final Map<String, String> customTargeting;
    private final String contentUrl;

    protected AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
        customTargeting = new HashMap<>(builder.customTargeting);
        contentUrl = builder.contentUrl;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Map<String, String> customTargeting = new HashMap<>();
        private String contentUrl;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
