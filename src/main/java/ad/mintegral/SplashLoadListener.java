/*
 * Receives splash load results for one MintegralSplashAd and one unit id. On success it marks that
 * id as loaded on the registry's Mintegral platform before reporting success, which blocks a
 * second load of the same id. On failure it clears the ad's mark and reports -1001 with the SDK
 * message and request type.
 */
package ad.mintegral;

import com.mbridge.msdk.out.MBSplashLoadListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.adapter.mintegral.MintegralAdPlatform;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdPlatform;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import app.config2.PlatformRegistry;
import debug.DebugConfig;

public class SplashLoadListener implements MBSplashLoadListener {
    public final MintegralSplashAd splashAd;
    /**
     * The id captured when loadSplash ran; success marks this id, while failure clears the ad's
     * current adId field.
     */
    public final String adId;

    public SplashLoadListener(MintegralSplashAd splashAd, String adId) {
        this.splashAd = splashAd;
        this.adId = adId;
    }

    @Override
    public void onLoadSuccessed(MBridgeIds mBridgeIds, int reqType) {
        AdPlatform platform = PlatformRegistry.getInstance()
                .getPlatform(OptAdPlatform.AdPlatFormId.MINTEGRAL);
        if (platform instanceof MintegralAdPlatform) {
            MintegralAdPlatform platform1 = (MintegralAdPlatform) platform;
            platform1.addLoadedAdId(adId);
        }

        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 加载成功，adId：" + adId);
        }
        splashAd.onAdLoadSuccess();
    }

    @Override
    public void onLoadFailed(MBridgeIds mBridgeIds, String msg, int reqType) {
        MintegralSplashAd.clearLoadedAdIdOf(splashAd);
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [开屏] 加载失败，adId：" + adId + " code："
                    + "-1001" + " message："
                    + msg);
        }
        // The failure text joins the SDK message with the request type, for example "msg : x |
        // reqType : 1".
        splashAd.reportLoadFailure(-1001,
                -1,
                "msg : " + msg + " | reqType : " + reqType);
    }

    @Override
    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {

    }
}
