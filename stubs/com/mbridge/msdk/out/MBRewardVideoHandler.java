// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): a reward
// video ad of one unit; it loads and shows as FullScreenStandIn says, and its close tells whether
// the reward is due.
package com.mbridge.msdk.out;

import android.content.Context;

import com.mbridge.msdk.FullScreenStandIn;

public class MBRewardVideoHandler extends FullScreenStandIn {

    private RewardVideoListener listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    /** Asks for the extra reward details; this stand-in's close carries only whether it is due. */
    public void setRewardPlus(boolean rewardPlus) {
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
