/*
 * A base TradPlus per-layer load listener that tags its debug logs with an ad tag and ad id fixed
 * at construction. The start, is-loading and all-loaded callbacks do nothing. The layer and
 * bidding callbacks only write AdLog lines under the tag "third", and only when
 * DebugConfig.enabled is set and the TPAdInfo is non-null. Because the class is abstract, any
 * other listener methods are left to subclasses.
 */
package ads.mediation;

import android.text.TextUtils;

import debug.DebugConfig;

import com.jalvator.ads.admanager.log.AdLog;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public abstract class TradPlusLoadListener implements LoadAdEveryLayerListener {
    /**
     * Both fields are final and are used only inside log text.
     */
    public final String adTag;
    public final String adId;

    public TradPlusLoadListener(String adTag, String adId) {
        this.adTag = adTag;
        this.adId = adId;
    }


    @Override
    public void onAdAllLoaded(boolean load) {
    }


    @Override
    public void onAdStartLoad(String args) {
    }


    @Override
    public void onAdIsLoading(String s) {
    }


    @Override
    public void oneLayerLoaded(TPAdInfo adInfo) {
        // Layer events are logged only when the ad source id is non-empty, so entries without a
        // source id are dropped.
        if (DebugConfig.enabled && adInfo != null && !TextUtils.isEmpty(adInfo.adSourceId)) {
            AdLog.d("third", "[Tradplus] [" + adTag + "] oneLayerLoaded，adId：" + adId
                    + ", adSource：[" + adInfo.adSourceName + "][" + adInfo.adSourceId
                    + "]" + ", ecpm：" + adInfo.ecpm);
        }
    }

    @Override
    public void oneLayerLoadStart(TPAdInfo adInfo) {
        if (DebugConfig.enabled && adInfo != null && !TextUtils.isEmpty(adInfo.adSourceId)) {
            AdLog.d("third", "[Tradplus] [" + adTag + "] oneLayerLoadStart，adId：" + adId
                    + ", adSource：[" + adInfo.adSourceName + "][" + adInfo.adSourceId + "]");
        }
    }

    @Override
    public void onBiddingStart(TPAdInfo adInfo) {
        // Unlike the layer callbacks, a bidding start is logged even when the source id is empty.
        if (DebugConfig.enabled && adInfo != null) {
            AdLog.d("third", "[Tradplus] [" + adTag + "] Source开始竞价，adId：" + adId
                    + ", adSource：[" + adInfo.adSourceName + "][" + adInfo.adSourceId + "]");
        }

    }

    @Override
    public void onBiddingEnd(TPAdInfo adInfo, TPAdError tpAdError) {
        // The early return covers both debug being off and a missing ad info, before the error is
        // looked at.
        if (!DebugConfig.enabled || adInfo == null) {
            return;
        }

        // A null error or an error code of 0 is logged as a successful bid with its ecpm. Any
        // other code is logged as a failure with its code and message.
        if (tpAdError != null && tpAdError.getErrorCode() != 0) {
            AdLog.d("third", "[Tradplus] [" + adTag + "] Source竞价失败，adId：" + adId
                    + ", adSource：[" + adInfo.adSourceName + "][" + adInfo.adSourceId + "]"
                    + ", code：" + tpAdError.getErrorCode() + ", msg：" + tpAdError.getErrorMsg());
        } else {
            AdLog.d("third", "[Tradplus] [" + adTag + "] Source竞价成功，adId：" + adId
                    + ", adSource：[" + adInfo.adSourceName + "][" + adInfo.adSourceId + "]"
                    + ", ecpm：" + adInfo.ecpm);
        }
    }

    @Override
    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo adInfo) {
        // The error must also be non-null here, since its code and message are part of the line.
        if (DebugConfig.enabled && adInfo != null && !TextUtils.isEmpty(adInfo.adSourceId)
                && tpAdError != null) {
            AdLog.d("third", "[Tradplus] [" + adTag + "] oneLayerLoadFailed，adId：" + adId
                    + ", adSource：[" + adInfo.adSourceName + "][" + adInfo.adSourceId + "]"
                    + ", code：" + tpAdError.getErrorCode() + ", message：" + tpAdError.getErrorMsg());
        }
    }
}
