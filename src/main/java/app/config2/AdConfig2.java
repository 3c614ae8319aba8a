package app.config2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdAdmobUIMode;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import java.util.Map;

import ads.cache.CacheRouter;
import ads.lifecycle.ActivityTracker;
import app.AppContext;
import common.JsonUtils;
import debug.DebugConfig;

/**
 * The ad SDK's state: the settings the app hands in (one OptAdSdkConfig, reached as getConfig,
 * getSettings and getSdkConfig), the attribution values and the ad controls; and the SDK's start,
 * which sets the platform registry, the activity tracker and the remote config going.
 */
public class AdConfig2 {
    public static volatile AdConfig2 instance;

    public volatile OptAdSdkConfig sdkConfig = new OptAdSdkConfig();
    public volatile boolean initialized = false;
    public volatile InitConfig initConfig;
    /**
     * True when the app handed in its own platforms: the remote config then registers none.
     */
    public volatile boolean skipUpdate = false;
    public volatile AdControls controls = new AdControls();
    public volatile boolean enablePreInstallMeta = false;
    public String campaign;
    public String mediaSource;

    /**
     * The ad controls the app passes to loadConfig as JSON, e.g.
     * {"muted":true,"muteExempt":false,"enabled":true,"admobUIMode":"IMMERSIVE","googleClickLimit":2}.
     */
    public static class AdControls {
        /** Ads play muted. */
        public boolean muted;
        /** AdMob keeps its sound although ads are muted. */
        public boolean muteExempt;
        /** Interstitials close themselves once clicked, shown 30 s and the app is back. */
        public boolean enabled;
        public OptAdAdmobUIMode admobUIMode;
        /** Clicks on one shown Google / Meta full-screen ad after which its screen is closed (0: never). */
        public int googleClickLimit;
        public int facebookClickLimit;
        /** Those screens are not closed after the clicks. */
        public boolean autoFinishDisabled;
        /** A full-screen ad reports its close once, however often the network tells it. */
        public boolean closeDedup;
        /** The asset folder of the networks' preset strategies, one file per ad unit id. */
        public String presetStrategyPath;
    }

    public AdConfig2() {
    }

    public static AdConfig2 getInstance() {
        if (instance == null) {
            synchronized (AdConfig2.class) {
                if (instance == null) {
                    instance = new AdConfig2();
                }
            }
        }
        return instance;
    }

    public OptAdSdkConfig getConfig() {
        return sdkConfig;
    }

    public OptAdSdkConfig getSettings() {
        return sdkConfig;
    }

    public OptAdSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public void setConfig(OptAdSdkConfig config) {
        sdkConfig = config;
        AppContext.getInstance().setConfig(config);
    }

    public void init(Application application, OptAdSdkConfig config) {
        initialize(application, config, null);
    }

    /**
     * With a platform config the app chooses the ad platforms itself; without one they come from
     * the ad networks of the remote config.
     */
    public void initialize(Application application, OptAdSdkConfig config, OptAdPlatformConfig platformConfig) {
        AppContext.getInstance().setApplication(application);
        setConfig(config);
        skipUpdate = platformConfig != null;
        ActivityTracker.getInstance().init(application);
        PlatformRegistry.getInstance().initSdks(application, platformConfig);
        initConfig = new InitConfig();
        AppRegisterManager.getInstance().startReport(application, false, false);
        initialized = true;
    }

    /**
     * Applies the app's settings and loads the ad config: adSdkConfig names the asset config that
     * a new or upgraded install starts from. afterInit runs once a config is there or the load has
     * failed.
     */
    public void loadConfig(String appId, String channelId, String cmpConfig, String adControls, String adSdkConfig,
                           boolean preInstallMeta, OptAdSdkConfig config, Runnable afterInit) {
        if (config != null) {
            setConfig(config);
        }
        sdkConfig.setAppId(appId);
        sdkConfig.setChannel(channelId);
        if (!TextUtils.isEmpty(adControls)) {
            controls = JsonUtils.getGson().fromJson(adControls, AdControls.class);
        }
        enablePreInstallMeta = preInstallMeta;
        RemoteConfigManager.getInstance().setLocalConfigName(adSdkConfig);
        RemoteConfigManager.getInstance().loadWithCallback(AppContext.getInstance().getContext(), adSdkConfig,
                new RemoteConfigManager.ConfigCallback() {
                    @Override
                    public void onSuccess2() {
                        if (afterInit != null) {
                            afterInit.run();
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (afterInit != null) {
                            afterInit.run();
                        }
                    }
                });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * What initialize started (null before): the caches ask its assist callback to start the ad
     * platforms again when a cached ad's platform is not initialised.
     */
    public InitConfig getInitConfig() {
        return initConfig;
    }

    public static class InitConfig {
        public AssistCallback getAssistCallback() {
            return () -> {
                SparseArray<AdPlatform> platforms = PlatformRegistry.getInstance().platformConfig.getAdPlatforms();
                for (int i = 0; i < platforms.size(); i++) {
                    platforms.valueAt(i).init(null);
                }
            };
        }
    }

    public interface AssistCallback {
        void reInitSdk();
    }

    public boolean shouldSkipUpdate() {
        return skipUpdate;
    }

    public void addAdPlatform(AdPlatform platform) {
        PlatformRegistry.getInstance().addPlatform(platform);
    }

    public boolean isDebug() {
        return DebugConfig.enabled;
    }

    public boolean isMute() {
        return controls.muted;
    }

    public boolean isMuted() {
        return isMute();
    }

    public boolean isMuteExempt() {
        return controls.muteExempt;
    }

    public boolean isEnabled() {
        return controls.enabled;
    }

    public OptAdAdmobUIMode getAdmobUIMode() {
        return controls.admobUIMode;
    }

    /**
     * Meta's ads are off on a pre-install channel unless the app enables them there.
     */
    public boolean isPlatformInitialized(int platformId) {
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(platformId);
        return platform != null && platform.isInitSucceed();
    }

    public boolean isPlatformInit(int platformId) {
        return isPlatformInitialized(platformId);
    }

    public int getGoogleClickLimit() {
        return controls.googleClickLimit;
    }

    public int getFacebookClickLimit() {
        return controls.facebookClickLimit;
    }

    public boolean isAutoFinishDisabled() {
        return controls.autoFinishDisabled;
    }

    public boolean isCloseDedupEnabled() {
        return controls.closeDedup;
    }

    /**
     * AdMob is among the ad networks the SDK has registered.
     */
    public boolean isAdmobEnabled() {
        return PlatformRegistry.getInstance().getPlatform(OptAdPlatform.AdPlatFormId.AD_MOB) != null;
    }

    public String getPresetStrategyPath() {
        return controls.presetStrategyPath;
    }

    public boolean isMetaEnabled() {
        return enablePreInstallMeta || !PreinstallChecker.getInstance().isPreinstallChannel();
    }

    public void setEnablePreInstallMeta(boolean enablePreInstallMeta) {
        this.enablePreInstallMeta = enablePreInstallMeta;
    }

    public void setChannel(String channel) {
        sdkConfig.setChannel(channel);
    }

    public void setSubChannel(String subChannel) {
        sdkConfig.setSubChannel(subChannel);
    }

    public void setBusinessLevel(int businessLevel) {
        sdkConfig.setBusinessLevel(businessLevel);
    }

    public void setBusinessConsumeAmount(double amount) {
        sdkConfig.setBusinessConsumeAmount(amount);
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setAFConversionData(Map<String, Object> conversionData) {
        PreinstallChecker.getInstance().setAfAttribution(conversionData);
    }

    /**
     * Drops every cached ad of one ad type (3 native, 4 rewarded, 6 rewarded interstitial).
     */
    public void removeCaches(int adType) {
        CacheRouter.removeAll(adType);
    }

    /**
     * Drops from the cache of one ad type, at one placement (position), the ads of one ad network
     * (bucketId) and those whose network is not initialised.
     */
    public void removeCaches(int adType, int bucketId, String position) {
        CacheRouter.removeExceptInPlacement(bucketId, adType, position);
    }

    /**
     * AdMob's cached ads go, and each auto-loading placement they came from loads again.
     */
    public void removeAndReloadAdmobCaches() {
        CacheRouter.removeAdmobAll();
    }

    /**
     * The register event again (the app is back); before the reports have started it goes out
     * with their first register.
     */
    public void reportRegister(Context context) {
        AppRegisterManager.getInstance().onAppForeground(context);
    }

    /**
     * The queued events now, fewer than a batch too.
     */
    public void reportImmediately() {
        AppRegisterManager.getInstance().flushReport();
    }

    /**
     * Called on each register: the SDK keeps no register state of its own here.
     */
    public void reset() {
    }
}
