// Stand-in for the Google Mobile Ads SDK's ad request (play-services-ads, not served here): the
// extras per mediation adapter and the custom targeting a request carries.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {

    public static class Builder {

        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
        private final Map<String, String> customTargeting = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.put(key, value);
            return this;
        }
    }
}
