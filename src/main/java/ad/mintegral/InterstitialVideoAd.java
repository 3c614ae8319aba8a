/*
 * Wraps a Mintegral interstitial video placement as a NativeAdBase2 ad. loadAd and loadAdWithBid
 * each build a plain or bid handler for the placement id, store it in the wrapper field, attach a
 * new listener, and then queue the load on TaskExecutor. The listener turns SDK callbacks into the
 * base class's reports: video load success, load failure, shown, click and close. show plays only
 * when a wrapper exists and reports ready, and destroy drops the wrapper, so show returns false
 * until the next load.
 */
package ad.mintegral;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.NativeAdBase2;

import app.AppContext;
import bid.BidInfo;
import executor.TaskExecutor;

import java.util.Map;

public class InterstitialVideoAd extends NativeAdBase2<InterstitialVideoWrapper> {
    /**
     * Replaced on every load call; null before the first load and after destroy, and show treats
     * null as not ready.
     */
    public InterstitialVideoWrapper wrapper;

    public InterstitialVideoAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> localExtras) {
        Context appContext = AppContext.getInstance().getContext();
        MBInterstitialVideoHandler handler = new MBInterstitialVideoHandler(appContext, "", adId);
        wrapper = new InterstitialVideoWrapper(handler);
        // The listener is attached before the load is queued, so callbacks from that load already
        // reach it.
        handler.setInterstitialVideoListener(createListener());
        // The SDK load runs as a TaskExecutor task, so loadAd returns before the request starts.
        TaskExecutor.getInstance().execute(() -> loadHandler(handler));
    }

    @Override
    public void loadAdWithBid(String adId, BidInfo bidInfo) {
        Context appContext = AppContext.getInstance().getContext();
        MBBidInterstitialVideoHandler handler = new MBBidInterstitialVideoHandler(appContext, "", adId);
        wrapper = new InterstitialVideoWrapper(handler);
        handler.setInterstitialVideoListener(createListener());
        // The bid token is read from bidInfo only when the queued task runs, not when
        // loadAdWithBid is called.
        TaskExecutor.getInstance().execute(() -> loadBidHandler(handler, bidInfo));
    }

    /**
     * The handler is passed in rather than read from wrapper, so a later load that replaces
     * wrapper does not change which handler this task loads.
     */
    public static void loadHandler(MBInterstitialVideoHandler handler) {
        handler.load();
    }

    public static void loadBidHandler(MBBidInterstitialVideoHandler handler, BidInfo bidInfo) {
        handler.loadFromBid(bidInfo.getBidToken());
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        if (wrapper != null && wrapper.isReady()) {
            wrapper.show();
            return true;
        }
        return false;
    }

    public final InterstitialVideoListener createListener() {
        return new InterstitialVideoListener() {

            @Override
            public void onLoadSuccess(MBridgeIds mBridgeIds) {

            }

            // This callback, not onLoadSuccess, is the load-success signal, reported through
            // onAdLoadSuccess.
            @Override
            public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                onAdLoadSuccess();
            }

            @Override
            public void onVideoLoadFail(MBridgeIds mBridgeIds, String s) {
                // Every SDK load failure is reported with code -1001, secondary code -1 and the
                // SDK's message.
                reportLoadFailure(-1001, -1, s);
            }

            @Override
            public void onAdShow(MBridgeIds mBridgeIds) {
                // Both reports come from the SDK's show callback, with onAdShown sent before
                // onAdWillShow.
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onShowFail(MBridgeIds mBridgeIds, String s) {

            }

            @Override
            public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                // The close is reported without looking at rewardInfo; the reward callback further
                // down does nothing.
                reportClose();
            }

            @Override
            public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                // Clicks are reported through reportClick.
                reportClick();
            }

            @Override
            public void onVideoComplete(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onEndcardShow(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onAdCloseWithIVReward(MBridgeIds mBridgeIds, RewardInfo reward) {

            }
        };
    }

    @Override
    public void destroy() {
        if (wrapper != null) {
            // A second destroy does nothing because of the null check, and only the wrapper's
            // listener and reference are cleared here.
            wrapper.setListener(null);
            wrapper = null;
        }
    }
}
