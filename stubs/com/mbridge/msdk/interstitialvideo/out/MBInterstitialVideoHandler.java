// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): an
// interstitial video ad of one unit; it loads and shows as FullScreenStandIn says.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

import com.mbridge.msdk.FullScreenStandIn;
import com.mbridge.msdk.out.RewardInfo;

public class MBInterstitialVideoHandler extends FullScreenStandIn {

    private InterstitialVideoListener listener;

    public MBInterstitialVideoHandler(Context context, String placementId, String unitId) {
        super(context, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void setRewardVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request(null);
    }

    public boolean isReady() {
        return ready();
    }

    public void show() {
        present();
    }

    @Override
    protected void loaded() {
        if (listener != null) {
            listener.onLoadSuccess(ids);
            listener.onVideoLoadSuccess(ids);
        }
    }

    @Override
    protected void loadFailed(String msg) {
        if (listener != null) {
            listener.onVideoLoadFail(ids, msg);
        }
    }

    @Override
    protected void shown() {
        if (listener != null) {
            listener.onAdShow(ids);
        }
    }

    @Override
    protected void clicked() {
        if (listener != null) {
            listener.onVideoAdClicked(ids);
        }
    }

    @Override
    protected void videoEnded() {
        if (listener != null) {
            listener.onVideoComplete(ids);
            listener.onEndcardShow(ids);
        }
    }

    @Override
    protected void closed(RewardInfo rewardInfo) {
        if (listener != null) {
            listener.onAdClose(ids, rewardInfo);
        }
    }

    @Override
    protected void showFailed(String msg) {
        if (listener != null) {
            listener.onShowFail(ids, msg);
        }
    }
}
