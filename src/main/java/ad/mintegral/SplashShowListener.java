/*
 * Forwards splash show events from the SDK to its MintegralSplashAd. Show success and show failure
 * both clear the unit id's loaded mark so it can be loaded again. Success reports shown and then
 * will-show, and failure reports -4002 with the tag and message. Dismissal hides the container
 * before reporting the close.
 */
package ad.mintegral;

import android.view.View;

import com.mbridge.msdk.out.MBSplashShowListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.admanager.log.AdLog;

import debug.DebugConfig;

public class SplashShowListener implements MBSplashShowListener {
    public final MintegralSplashAd splashAd;
    /**
     * The id captured when loadSplash ran, used only in debug logs here.
     */
    public final String adId;

    public SplashShowListener(MintegralSplashAd splashAd, String adId) {
        this.splashAd = splashAd;
        this.adId = adId;
    }

    @Override
    public void onShowSuccessed(MBridgeIds mBridgeIds) {
        // Clearing the mark on a successful show lets the same unit id be preloaded again.
        MintegralSplashAd.clearLoadedAdIdOf(splashAd);
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] show成功，adId：" + adId);
        }
        splashAd.onAdShown();
        splashAd.onAdWillShow();
    }

    @Override
    public void onShowFailed(MBridgeIds mBridgeIds, String msg) {
        MintegralSplashAd.clearLoadedAdIdOf(splashAd);
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 加载失败，adId：" + adId + " code："
                    + "-4002" + " message："
                    + msg);
        }
        // The message starts with the splash tag, for example "c | msg : x".
        splashAd.reportShowFailure(-4002, 0,
                MintegralSplashAd.getTag() + " | msg : " + msg);
    }

    @Override
    public void onAdClicked(MBridgeIds mBridgeIds) {
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 点击，adId：" + adId);
        }
        splashAd.reportClick();
    }

    @Override
    public void onDismiss(MBridgeIds mBridgeIds, int dismissType) {
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 关闭，adId：" + adId);
        }

        // Hides the container that show made visible, and does nothing if show never set one.
        MintegralSplashAd.hideContainerOf(splashAd);

        splashAd.reportClose();
    }

    @Override
    public void onAdTick(MBridgeIds mBridgeIds, long l) {

    }

    @Override
    public void onZoomOutPlayStart(MBridgeIds mBridgeIds) {

    }

    @Override
    public void onZoomOutPlayFinish(MBridgeIds mBridgeIds) {
        // Reads the container directly rather than through hideContainer, so show must have set it
        // before zoom-out finishes.
        MintegralSplashAd.getContainer(splashAd).setVisibility(View.GONE);
    }
}
