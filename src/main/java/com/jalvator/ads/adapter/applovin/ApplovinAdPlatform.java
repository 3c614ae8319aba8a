/*
 * Starts the AppLovin SDK with MAX as the mediation provider, using the SDK key passed to the
 * constructor. initPlatform builds the init configuration, then applies mute and creative-debugger
 * settings to the shared SDK instance before calling initialize. Success is reported from the
 * SDK's completion callback with the APPLOVIN id. Anything thrown during this setup is logged and
 * reported to the listener as a failure right away.
 */
package com.jalvator.ads.adapter.applovin;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.BaseAdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import callback.AdPlatformInitListener;
import platform.AdError2;

import app.config2.AdConfig2;

import debug.DebugConfig;
import app.AppContext;

@Keep
public class ApplovinAdPlatform extends BaseAdPlatform {

    private final String TAG = "ApplovinAdPlatform";
    /**
     * Key handed to the init configuration builder, used only in initPlatform.
     */
    private String sdkKey;

    public ApplovinAdPlatform(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    @Override
    public int getAdPlatformId() {
        return OptAdPlatform.AdPlatFormId.APPLOVIN;
    }

    @Override
    public Class<? extends BaseActualAdAdapter> getShowAdapterClass() {
        return ApplovinActualAdAdapter.class;
    }

    @Override
    public void initPlatform(@NonNull AdPlatformInitListener listener) {
        if (DebugConfig.debug) {
            AdLog.d(TAG, "init start");
        }
        //初始化
        try {
            Context context = AppContext.getInstance().getContext();
            AppLovinSdkInitializationConfiguration.Builder builder =
                    AppLovinSdkInitializationConfiguration.builder(sdkKey, context);
            builder.setMediationProvider("max");
            AppLovinSdkInitializationConfiguration initConfig = builder.build();
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
            //设置是否静音
            AppLovinSdkSettings settings = appLovinSdk.getSettings();
            // Mute follows only the config's muted flag here, with no exemption check.
            settings.setMuted(AdConfig2.getInstance().isMuted());
            //开启创意调试功能
            settings.setCreativeDebuggerEnabled(DebugConfig.debug);
            appLovinSdk.initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                    // The debugger and verbose logging are set again once the SDK reports it is
                    // ready, and both follow DebugConfig.debug.
                    settings.setCreativeDebuggerEnabled(DebugConfig.debug);
                    settings.setVerboseLogging(DebugConfig.debug);
                    listener.onInitSuccess(getAdPlatformId());
                }
            });
        } catch (Throwable e) {
            // Only exceptions thrown synchronously while building or starting initialization land
            // here, because the callback itself reports success only.
            e.printStackTrace();
            if (DebugConfig.debug) {
                AdLog.d(TAG, e.getMessage());
            }
            listener.onInitFailure(getAdPlatformId(), AdError2.create(getAdPlatformId() + " init fail:" +
                    e.getMessage()));
        }
    }
}
