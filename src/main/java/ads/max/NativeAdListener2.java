/*
 * Receives native ad callbacks from the MaxNativeAdLoader that MaxNativeAdapter creates, and
 * writes the results back into that adapter. For a loaded ad, it reports the eCPM, replaces any ad
 * the adapter still held, and then triggers load success. Failures and clicks are forwarded.
 */
package ads.max;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.jalvator.ads.admanager.log.AdLog;
import debug.DebugConfig;

public class NativeAdListener2 extends MaxNativeAdListener {
    public final MaxNativeAdapter adapter;
    public final String adId;

    public NativeAdListener2(MaxNativeAdapter adapter, String adId) {
        super();
        this.adapter = adapter;
        this.adId = adId;
    }

    @Override
    public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd maxAd) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [原生] 加载成功，adId：" + adId + "_" + maxAd.getNetworkName());
        }

        if (maxAd != null) {
            // Revenue per impression times 1000, so 0.004 gives 4.0.
            adapter.reportRevenue(maxAd.getRevenue() * 1000.0);
        }

        // The previous ad is destroyed through the loader before the field is overwritten, so the
        // adapter keeps only one live ad.
        if (adapter.nativeAd != null && adapter.adLoader != null) {
            adapter.adLoader.destroy(adapter.nativeAd);
        }

        adapter.nativeAd = maxAd;
        adapter.onAdLoadSuccess(MaxAdInfoMapper.getNetworkId(maxAd));
    }

    @Override
    public void onNativeAdLoadFailed(final String adUnitIdentifier, final MaxError error) {
        if (error != null) {
            int thirdErrorCode = error.getCode();

            if (DebugConfig.enabled) {
                AdLog.d("third", "[Max] [原生] 加载失败，adId：" + adId + " code：" + error.getCode() + " message：" + error.getMessage());
            }

            // -1001 marks a load failure, with MAX's code and message attached.
            adapter.reportLoadFailure(-1001, thirdErrorCode, error.getMessage());
        }
    }

    @Override
    public void onNativeAdClicked(final MaxAd ad) {
        if (DebugConfig.enabled) {
            AdLog.d("third", "[Max] [原生] 点击，adId：" + adId);
        }

        adapter.reportClick();
    }
}
