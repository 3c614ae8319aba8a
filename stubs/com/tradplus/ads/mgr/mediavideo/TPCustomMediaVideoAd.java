// Stand-in for the TradPlus SDK's playing in-view video (not served here): start takes the unit's
// ad, puts its player view in the video's container and calls back on the main looper: video
// start, then after showMs the progress at its end and video end; a click on the player is the
// ad's click. Without an ad or a container it calls back a video error. onDestroy stops it and
// takes the player out.
package com.tradplus.ads.mgr.mediavideo;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.TPStandIn;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.mediavideo.MediaVideoAdListener;
import com.tradplus.ads.open.mediavideo.TPMediaVideo;

public class TPCustomMediaVideoAd {

    private final TPMediaVideo video;
    private View player;
    private Runnable end;
    private Handler handler;

    public TPCustomMediaVideoAd(TPMediaVideo video) {
        this.video = video;
    }

    public void start(String sceneId) {
        ViewGroup container = video.getContainer();
        TPAdInfo info = container == null ? null : TPStandIn.take(video.getAdUnitId());
        if (info == null) {
            TPStandIn.main().post(() -> {
                MediaVideoAdListener listener = video.getAdListener();
                if (listener != null) {
                    listener.onAdVideoError(null, TPStandIn.notReady());
                }
            });
            return;
        }
        player = TPStandIn.creative(container.getContext(), info, () -> {
            MediaVideoAdListener listener = video.getAdListener();
            if (listener != null) {
                listener.onAdClicked(info);
            }
        });
        container.removeAllViews();
        container.addView(player, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TPStandIn.main().post(() -> {
            MediaVideoAdListener listener = video.getAdListener();
            if (listener != null) {
                listener.onAdVideoStart(info);
            }
        });
        end = () -> {
            end = null;
            MediaVideoAdListener listener = video.getAdListener();
            if (listener != null) {
                listener.onAdProgress(info, 1f, TPStandIn.showMs / 1000d);
                listener.onAdVideoEnd(info);
            }
        };
        handler = TPStandIn.main();
        handler.postDelayed(end, TPStandIn.showMs);
    }

    public void onDestroy() {
        if (end != null) {
            handler.removeCallbacks(end);
            end = null;
        }
        if (player != null && player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeView(player);
        }
        player = null;
    }
}
