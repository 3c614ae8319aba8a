/*
 * Wraps a Mintegral banner view so the shared banner base can load it and display it. Both load
 * entry points pick a unit id and pass it to loadBanner. In test mode that id is fixed; otherwise
 * it is the placement key. loadBanner builds a fresh MBBannerView, sets its size and maps the SDK
 * callbacks to the base class's report methods. It then starts either a plain load or a bid-token
 * load. show must follow a load, because it attaches the view built there and takes its height
 * from the stored size, and destroy releases that same view.
 */
package ad.mintegral;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optActualAd.impl.AdEventListener;
import com.jalvator.ads.optActualAd.impl.BannerAdBase;

import java.util.Map;

import bid.BidInfo;
import app.AppContext;
import debug.DebugConfig;
import util.AdUtils;

public class MintegralBannerAd extends BannerAdBase<MBBannerView> {
    /**
     * Replaced on every loadBanner call and null until the first one; show uses null as its
     * "nothing loaded" check.
     */
    public MBBannerView bannerView;
    /**
     * Kept so that show can set the container height in pixels from this size's dp height.
     */
    public BannerSize bannerSize;
    public String adId = "";

    public MintegralBannerAd(AdEventListener adEventListener) {
        super(adEventListener);
    }

    @Override
    public void loadAd(String actualPlacementKey, int adShowSizeType, Map<String, Object> sdkSetFinalBatchAdLoadRefreshConfigMap) {

        // Test mode ignores the placement key and loads a fixed unit id; the bid path uses a
        // different fixed id.
        if(AdUtils.isTestMode(getPlatformId()))
            this.adId = "462376";
        else
            this.adId = actualPlacementKey;
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [Banner] 开始加载，adId：" + adId);
        }
        // Passing an empty bid token makes loadBanner choose the plain load instead of the bid
        // load.
        loadBanner(AppContext.getInstance().getContext(), adId, adShowSizeType, "");
    }

    @Override
    public void loadAdWithBid(String actualPlacementKey, int adShowSizeType, BidInfo bidInfo, Map<String, Object> sdkSetFinalBatchAdLoadRefreshConfigMap) {
        if(AdUtils.isTestMode(getPlatformId()))
            this.adId = "1542105";
        else
            this.adId = actualPlacementKey;
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [Banner] 开始加载，adId：" + adId);
        }
        // bidInfo must be non-null, since its token is read here and routes loadBanner to the bid
        // load.
        loadBanner(AppContext.getInstance().getContext(), adId, adShowSizeType, bidInfo.getToken());
    }

    @Override
    public boolean show(ViewGroup container) {
        if (DebugConfig.isDebug) {
            AdLog.d("third", "[Mtg] [Banner] 开始调用show，adId：" + adId);
        }
        if (bannerView != null) {
            if (DebugConfig.isDebug) {
                AdLog.d("third", "[Mtg] [Banner] 开始show，adId：" + adId);
            }
            // Clearing the container first means repeated show calls leave only this banner inside
            // it.
            container.removeAllViews();
            // Width wraps the content and height is the stored dp height converted to pixels, so
            // bannerSize must be set whenever bannerView is.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    AdUtils.dpToPx(bannerSize.getHeight()));
            container.addView(bannerView, lp);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listener below captures this method's adId parameter rather than the field, so its logs
     * show the id the view was built with.
     */
    public final void loadBanner(Context context, String adId, int adShowSizeType, String bidToken) {
        bannerView = new MBBannerView(context);
        // Maps the show-size type to an SDK size value: 1002 gives 2, 1001 gives 4, and any other
        // type keeps 5.
        int size = 5;
        if (adShowSizeType == 1002)
            size = 2;
        else if (adShowSizeType == 1001)
            size = 4;
        bannerSize = new BannerSize(size, 1294, 720);
        bannerView.init(bannerSize, "", adId);
        bannerView.setRefreshTime(10);
        bannerView.setAllowShowCloseBtn(true);
        bannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [Banner] 加载成功，adId：" + adId);
                }
                onAdLoadSuccess();
            }

            @Override
            public void onLoadFailed(MBridgeIds mBridgeIds, String msg) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [Banner] 加载失败，adId：" + adId + " code："
                            + "-1001" + " message："
                            + msg);
                }
                // Every SDK load failure is reported with code -1001 and secondary code -1; only
                // the SDK message varies.
                reportLoadFailure(-1001, -1, msg);
            }

            @Override
            public void onLogImpression(MBridgeIds mBridgeIds) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [Banner] show成功，adId：" + adId);
                }
                // The single SDK impression callback is forwarded as two events, first shown and
                // then will-show.
                onAdShown();
                onAdWillShow();
            }

            @Override
            public void onClick(MBridgeIds mBridgeIds) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [Banner] 点击，adId：" + adId);
                }
                reportClick();
            }

            @Override
            public void showFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void closeFullScreen(MBridgeIds mBridgeIds) {

            }

            @Override
            public void onCloseBanner(MBridgeIds mBridgeIds) {
                if (DebugConfig.isDebug) {
                    AdLog.d("third", "[Mtg] [Banner] 关闭，adId：" + adId);
                }
                reportClose();
            }

            @Override
            public void onLeaveApp(MBridgeIds mBridgeIds) {

            }
        });
        // A null or empty token selects the plain load; any other token goes to the bid load.
        if (TextUtils.isEmpty(bidToken)) {
            bannerView.load();
        } else {
            bannerView.loadFromBid(bidToken);
        }
    }

    @Override
    public void destroy() {
        // Does nothing if no load has created a view yet.
        if (bannerView != null)
            bannerView.release();
    }
}
