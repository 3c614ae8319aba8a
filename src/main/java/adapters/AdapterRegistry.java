package adapters;

import android.util.SparseArray;

import com.jalvator.ads.optActualAd.ad.BaseActualAdAdapter;

/**
 * The ad adapter of each network platform, by platform id. Each network's adapter is entered
 * here as the network joins.
 */
public class AdapterRegistry {

    private static final SparseArray<BaseActualAdAdapter> ADAPTERS = new SparseArray<>();

    public static BaseActualAdAdapter getAdapter(int platformId) {
        return ADAPTERS.get(platformId);
    }
}
