/*
 * Starts the AppLovin SDK with MAX as its mediation provider and keeps a thread-safe set of ad ids
 * for callers. initPlatform builds an init configuration from sdkKey and the app context. Before
 * initialize, it applies the mute setting from AdConfig2 and the debug flag. When the SDK reports
 * it is initialized, the debugger and verbose logging are set again and success is reported. A
 * throwable raised during setup is reported as a failure instead. The id set is changed only
 * through addLoadedAdId and removeLoadedAdId, so callers decide when ids enter and leave it.
 */
package com.jalvator.ads.adapter.max;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import platform.AdError2;
import callback.AdPlatformInitListener;

import app.config2.AdConfig2;

import app.AppContext;

import debug.DebugConfig;

@Keep
public class MaxPlatform extends BaseAdPlatform {
    private String sdkKey;
    private final String TAG = MaxPlatform.class.getSimpleName();
    /**
     * The synchronized set lets ids be added, checked and removed from different threads. Adding
     * an id twice keeps one entry, and removing an absent id does nothing.
     */
    private Set<String> loadAdList = Collections.synchronizedSet(new HashSet<>());

    /**
     * For OptAdSdk.activeMax, which makes the platform by its class name; the SDK key is then null.
     */
    public MaxPlatform() {
    }

    /**
     * The key is passed unchanged to the SDK's configuration builder in initPlatform.
     */
    public MaxPlatform(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    public void addLoadedAdId(String id) {
        loadAdList.add(id);
    }

    public boolean hasLoadedAdId(String id) {
        return loadAdList.contains(id);
    }

    public void removeLoadedAdId(String id) {
        loadAdList.remove(id);
    }

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener listener) {
        try {
            Context context = AppContext.getInstance().getContext();
            AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration
                    .builder(sdkKey, context);
            // The string "max" selects MAX as the SDK's mediation provider.
            builder.setMediationProvider("max");
            AppLovinSdkInitializationConfiguration initConfig = builder.build();

            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
            AppLovinSdkSettings sdkSettings = appLovinSdk.getSettings();
            // Settings are applied before initialize so they take effect from the start of SDK
            // setup.
            sdkSettings.setMuted(AdConfig2.getInstance().isMuted());
            sdkSettings.setCreativeDebuggerEnabled(DebugConfig.enabled);

            // The callback reports success unconditionally, so onInitFailure is reached only
            // through the catch below, when a step in this block throws.
            appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    sdkSettings.setCreativeDebuggerEnabled(DebugConfig.enabled);
                    sdkSettings.setVerboseLogging(DebugConfig.enabled);
                    listener.onInitSuccess(getAdPlatformId());
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // The failure message is the numeric platform id, then " init fail:", then the
            // throwable's own message.
            listener.onInitFailure(getAdPlatformId(), AdError2.fromMessage(getAdPlatformId() + " init fail:" + throwable.getMessage()));
        }
    }


    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.MAX;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return MaxActualAdAdapter.class;
    }
}
