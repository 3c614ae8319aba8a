package adapters;

import android.util.SparseArray;

import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;
import com.jalvator.ads.optActualAd.impl.AdPlatform;

import app.config2.PlatformRegistry;

/**
 * The ad adapter of each registered platform, by platform id: one instance of the platform's show
 * adapter class, made on first use.
 */
public class AdapterRegistry {

    private static final SparseArray<BaseActualAdAdapter> ADAPTERS = new SparseArray<>();

    /**
     * Null when the platform is not registered or has no adapter class.
     */
    public static synchronized BaseActualAdAdapter getAdapter(int platformId) {
        BaseActualAdAdapter adapter = ADAPTERS.get(platformId);
        if (adapter == null) {
            AdPlatform platform = PlatformRegistry.getInstance().getPlatform(platformId);
            Class<? extends BaseActualAdAdapter> adapterClass = platform == null ? null : platform.getShowAdapterClass();
            if (adapterClass != null) {
                try {
                    adapter = adapterClass.newInstance();
                    ADAPTERS.put(platformId, adapter);
                } catch (Exception e) {
                    AdLog.e("AdapterRegistry", "no adapter for platform " + platformId + ": " + e);
                }
            }
        }
        return adapter;
    }
}
