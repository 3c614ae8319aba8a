/*
 * Static entry point for the host app: each method forwards its arguments to the AdConfig2
 * singleton, to UmpHelper for consent, or to AppContext. activeMax also builds MaxPlatform on its
 * own, installs a default OptAdSdkConfig and starts that network's initialization. The consent
 * loaders differ only in whether a test device id and a listener are passed on.
 */
package com.jalvator.ads.optAdApi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.jalvator.ads.adapter.max.MaxPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;
import com.jalvator.ads.optAdApi.listener.OptUmpCheckListener;
import com.jalvator.ads.optAdApi.listener.OptUmpLoadListener;

import java.util.Map;

import app.AppContext;
import platform.AdError2;
import callback.AdPlatformInitListener;
import app.config2.AdConfig2;
import debug.DebugConfig;
import consent2.UmpHelper;

public class OptAdSdk {

    /**
     * Sets verbose logging, replaces the AdConfig2 config with a fresh default OptAdSdkConfig,
     * then creates MaxPlatform and initializes it; the result only shows up as a debug log.
     */
    public static void activeMax() {
        try {
            AdLog.setLoggingLevel(AdLog.LOG_LEVEL.verbose);
            AdConfig2.getInstance().setConfig(new OptAdSdkConfig());
            Class maxPlatformClass = MaxPlatform.class;
            // Reflective no-argument construction; an exception thrown by the constructor is
            // caught below together with everything else.
            Object maxPlatform = maxPlatformClass.newInstance();
            // If the created object is not an AdPlatform, nothing further happens and no log is
            // written.
            if (maxPlatform instanceof AdPlatform) {
                ((AdPlatform) maxPlatform).init(new AdPlatformInitListener() {
                    @Override
                    public void onInitFailure(int platform, @NonNull AdError2 error) {
                        if (DebugConfig.enabled) {
                            AdLog.d("framework", "激活Max失败");
                        }
                    }

                    @Override
                    public void onInitSuccess(int platform) {
                        if (DebugConfig.enabled) {
                            AdLog.d("framework", "激活Max成功");
                        }
                    }
                });
            }
        } catch (Throwable e) {
            if (DebugConfig.enabled) {
                AdLog.d("framework", "激活Max失败");
            }
            e.printStackTrace();
        }
    }

    public static void addAdPlatform(@NonNull AdPlatform adPlaform) {
        AdConfig2.getInstance().addAdPlatform(adPlaform);
    }

    /**
     * Same result as isInitialize; both read AdConfig2's initialized state.
     */
    public static boolean checkInitialize() {
        return AdConfig2.getInstance().isInitialized();
    }

    public static void checkUmp(Activity activity, long timeoutInMillis, OptUmpCheckListener checkListener) {
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "UMP检测开始");
        }
        // The timeout is passed through unchanged, and the listener receives whatever UmpHelper
        // reports.
        UmpHelper.checkUmp(activity, timeoutInMillis, checkListener);
    }

    public static void initialize(Application application, OptAdSdkConfig adSdkConfig) {
        AdConfig2.getInstance().init(application, adSdkConfig);
    }

    public static void initialize(Application application, OptAdSdkConfig adSdkConfig, OptAdPlatformConfig adPlatformConfig) {
        AdConfig2.getInstance().initialize(application, adSdkConfig, adPlatformConfig);
    }

    public static void initializeForcibly(Application application, OptAdSdkConfig adSdkConfig) {
        // Init runs only when AdConfig2 is not yet initialized, so calling this again after any
        // earlier initialization does nothing.
        boolean need = !isInitialize();
        if (need) {
            AdConfig2.getInstance().init(application, adSdkConfig);
        }
    }

    public static boolean isCmpCountry(Context context) {
        return UmpHelper.isConsentRequired(context);
    }

    public static boolean isDebug() {
        return AdConfig2.getInstance().isDebug();
    }

    public static boolean isInitialize() {
        return AdConfig2.getInstance().isInitialized();
    }

    public static boolean isMute() {
        return AdConfig2.getInstance().isMute();
    }

    public static boolean isUmpPrivacyOptionsRequired(Context context) {
        return UmpHelper.isPrivacyOptionsRequired(context);
    }

    public static void loadConfig(
            String appId, String channelId, String cmpConfig, String adControls, String adSdkConfig, boolean preInstallMeta, OptAdSdkConfig adSdkConfig2, Runnable afterInit) {
        // All arguments, including the afterInit callback, are handed on unchanged; when afterInit
        // runs is up to AdConfig2.
        AdConfig2.getInstance().loadConfig(appId, channelId, cmpConfig, adControls, adSdkConfig, preInstallMeta, adSdkConfig2, afterInit);
    }

    public static void loadUmp(Activity activity) {
        // Passes no device id and no listener; the debug variants below pass the given device id
        // instead.
        UmpHelper.loadUmp(activity, null, null);
    }

    public static void loadUmp(Activity activity, OptUmpLoadListener loadCallback) {
        UmpHelper.loadUmp(activity, null, loadCallback);
    }

    public static void loadUmpDebug(Activity activity, String deviceID) {
        UmpHelper.loadUmp(activity, deviceID, null);
    }

    public static void loadUmpDebug(Activity activity, String deviceID, OptUmpLoadListener loadCallback) {
        UmpHelper.loadUmp(activity, deviceID, loadCallback);
    }

    public static void removeAndReloadAdmobCaches() {
        AdConfig2.getInstance().removeAndReloadAdmobCaches();
    }

    /**
     * Clears caches for a whole ad type; the overload below narrows that by bucket and position.
     */
    public static void removeCaches(int adType) {
        AdConfig2.getInstance().removeCaches(adType);
    }

    public static void removeCaches(int adType, int bucketId, String position) {
        AdConfig2.getInstance().removeCaches(adType, bucketId, position);
    }

    public static void reportImmediately() {
        AdConfig2.getInstance().reportImmediately();
    }

    public static void reportRegister(Context context) {
        AdConfig2.getInstance().reportRegister(context);
    }

    public static void resetUmp(Context context) {
        UmpHelper.resetConsent(context);
    }

    public static void setAFConversionData(Map<String, Object> afConversionData) {
        AdConfig2.getInstance().setAFConversionData(afConversionData);
    }

    public static void setBaseActivity(Activity activity) {
        // The activity must be non-null, since its Application is read first; both the Application
        // and the activity are then stored in AppContext.
        Application application = activity.getApplication();
        AppContext.getInstance().setApplication(application);
        AppContext.getInstance().setActivity(activity);
    }

    public static void setBusinessConsumeAmount(double amount) {
        AdConfig2.getInstance().setBusinessConsumeAmount(amount);
    }

    public static void setBusinessLevel(int businessLevel) {
        AdConfig2.getInstance().setBusinessLevel(businessLevel);
    }

    public static void setCampaign(String campaign) {
        AdConfig2.getInstance().setCampaign(campaign);
    }

    public static void setChannel(String channelId) {
        AdConfig2.getInstance().setChannel(channelId);
    }

    public static void setEnablePreInstallMeta(boolean enablePreInstallMeta) {
        AdConfig2.getInstance().setEnablePreInstallMeta(enablePreInstallMeta);
    }

    public static void setMediaSource(String mediaSource) {
        AdConfig2.getInstance().setMediaSource(mediaSource);
    }

    public static void setSubChannel(String subChannelId) {
        AdConfig2.getInstance().setSubChannel(subChannelId);
    }

    public static void showUmpPrivacyOptions(Activity activity, OptUmpCheckListener checkListener) {
        if (DebugConfig.enabled) {
            AdLog.d("UmpHelper", "UMP隐私表单开始");
        }
        // The listener is passed straight to UmpHelper; only the start of the form is logged here.
        UmpHelper.showPrivacyOptionsForm(activity, checkListener);
    }
}
