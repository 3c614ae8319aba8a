/*
 * Turns each non-null MAX native revenue callback into the adapter's value report, followed by its
 * will-show and shown events, so this callback drives the native ad's impression reporting.
 */
package ads.max;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;

import event.AdEventData;

public class NativeRevenueListener implements MaxAdRevenueListener {
    public final MaxNativeAdapter adapter;

    public NativeRevenueListener(MaxNativeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        if (maxAd == null) {
            return;
        }
        AdEventData adInfo = MaxAdInfoMapper.toAdInfo(maxAd, 3);
        adapter.reportAdValue(adInfo);
        adapter.onAdWillShowWith(adInfo);
        adapter.onAdShown(MaxAdInfoMapper.getNetworkId(maxAd));
        adapter.onAdWillShow();
    }
}
