/*
 * Holds the configured ad platforms, keyed by network id, and starts their adapter SDKs. initSdks
 * installs a config and, on its first successful call, runs onSdkInit for the adapter of each
 * platform id. addPlatform adds a platform later and initialises its adapter immediately.
 * getPlatform looks up a platform by id, and retainPlatforms trims the config to a list of ids;
 * RemoteConfigManager uses both when it registers networks.
 */
package app.config2;

import android.app.Application;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.config.OptAdPlatformConfig;

import app.AppContext;

import adapters.AdapterRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlatformRegistry {
    public static PlatformRegistry instance;
    public OptAdPlatformConfig platformConfig;
    public final AtomicBoolean sdkInitialized = new AtomicBoolean(false);

    public PlatformRegistry() {
    }

    public static PlatformRegistry getInstance() {
        if (instance == null) {
            synchronized (PlatformRegistry.class) {
                if (instance == null) {
                    instance = new PlatformRegistry();
                }
            }
        }
        return instance;
    }

    public void addPlatform(AdPlatform platform) {
        // Created lazily so that platforms can be added before initSdks. A later initSdks replaces
        // this object with its argument or with a new empty config.
        if (platformConfig == null) {
            platformConfig = new OptAdPlatformConfig();
        }
        platformConfig.addAdPlatform(platform);
        BaseActualAdAdapter adapter = AdapterRegistry.getAdapter(platform.getAdPlatformId());
        if (adapter != null) {
            adapter.onSdkInit(AppContext.getInstance().getApplicationContext());
        }
    }

    public AdPlatform getPlatform(int adnId) {
        if (platformConfig != null && platformConfig.getAdPlatforms() != null) {
            // Returns null when no config exists yet, or when nothing is stored under adnId.
            return platformConfig.getAdPlatforms().get(adnId);
        }
        return null;
    }

    public void initSdks(Application application, OptAdPlatformConfig platformConfig) {
        if (platformConfig == null) {
            this.platformConfig = new OptAdPlatformConfig();
        } else {
            this.platformConfig = platformConfig;
        }
        // The lock and compareAndSet make the adapter loop run only on the first call. Later calls
        // still swap in the new config but initialise nothing.
        synchronized (sdkInitialized) {
            if (sdkInitialized.compareAndSet(false, true)) {
                for (int i = 0; i < this.platformConfig.getAdPlatforms().size(); i++) {
                    int adPlatformId = this.platformConfig.getAdPlatforms().keyAt(i);
                    BaseActualAdAdapter adapter = AdapterRegistry.getAdapter(adPlatformId);
                    if (adapter != null) {
                        adapter.onSdkInit(application);
                    }
                }
            }
        }
    }

    /**
     * A null or empty id list leaves every platform in place rather than removing them all.
     */
    public void retainPlatforms(List<Integer> adnIds) {
        if (platformConfig == null) {
            return;
        }
        if (platformConfig.getAdPlatforms() == null || adnIds == null || adnIds.isEmpty()) {
            return;
        }
        // Ids are collected first and removed afterwards, because removing inside the index loop
        // would shift keyAt positions and skip entries.
        List<Integer> removeList = new ArrayList<>();
        for (int i = 0; i < platformConfig.getAdPlatforms().size(); i++) {
            int adnId = platformConfig.getAdPlatforms().keyAt(i);
            if (!adnIds.contains(adnId)) {
                removeList.add(adnId);
            }
        }
        for (Integer adnId : removeList) {
            platformConfig.removeAdPlatform(adnId);
        }
    }
}
