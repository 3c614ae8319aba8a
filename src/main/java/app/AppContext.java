package app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;
import com.jalvator.ads.optAdApi.config.OptAdSdkConfig;

import java.lang.ref.WeakReference;

/**
 * Process-wide holder of the Application, the current Activity (both set by
 * OptAdSdk.setBaseActivity) and the SDK config, which gives the app id and key.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private volatile Application application;
    private volatile WeakReference<Activity> activity = new WeakReference<>(null);
    private volatile OptAdSdkConfig config;

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext get() { return getInstance(); }

    /**
     * The SDK config set with setConfig, or null before it.
     */
    public static OptAdSdkConfig getConfig() {
        return INSTANCE.config;
    }

    public void setConfig(OptAdSdkConfig config) {
        this.config = config;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Application getApplication() {
        return application;
    }

    public Application getApplicationContext() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    public Activity getCurrentActivity() {
        return activity.get();
    }

    /**
     * The config's app id as a number; 0 when there is no config or the id is not a number.
     */
    public int getAppId() {
        OptAdSdkConfig cfg = config;
        if (cfg == null || cfg.getAppId() == null) {
            return 0;
        }
        try {
            return Integer.parseInt(cfg.getAppId().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getAppKey() {
        OptAdSdkConfig cfg = config;
        return cfg == null ? null : cfg.getAppKey();
    }

    /**
     * Which of the two dynamic AdMob units is the dynamic one: 1 the first configured, otherwise
     * the second. Nothing in the SDK sets a mode, so it is the second.
     */
    public int getDynamicMode() {
        return 0;
    }

    /**
     * Whether the cache loaders track a platform's per-instance load events: only platform 22's,
     * whose ads skip their own load-start report (ActualAd.reportLoadStart); the other platforms'
     * ads report it themselves.
     */
    public boolean isTrackedPlatform(int platformId) {
        return platformId == OptAdPlatform.AdPlatFormId.TRADPLUS;
    }

    public boolean shouldTrack(int platformId) { return isTrackedPlatform(platformId); }
}
