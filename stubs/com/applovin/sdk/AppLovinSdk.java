// Stand-in for the AppLovin SDK's entry point (not had here): one SDK per app, its settings, its
// ad service, and initialize, which keeps the init configuration and answers on the main looper.
// Each initialize is logged under the tag "AppLovinSdk".
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public void initialize(AppLovinSdkInitializationConfiguration initConfig, SdkInitializationListener listener) {
        Log.i("AppLovinSdk", "initialize, SDK key " + initConfig.getSdkKey() + ", mediation provider "
                + initConfig.getMediationProvider() + ", muted " + settings.isMuted());
        AppLovinStandIn.post(() -> {
            if (listener != null) {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
