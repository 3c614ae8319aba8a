// Stand-in for the Mintegral (MBridge) SDK (its vendor repository is not reachable here): what its
// full-screen ads (new interstitial, interstitial video, reward video) do here. A load answers as
// MBridgeStandIn says. A show of a ready ad opens the ad screen (AdScreenActivity) and calls back on
// the main looper in the SDK's order: shown, the clicks of clicksPerShow, then (unless the user
// keeps the ad open) the video's end and closed with the reward due. When the ad screen goes before
// that, the ad closes with no reward. A show of an ad that is not ready fails.
package com.mbridge.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mbridge.msdk.activity.AdScreenActivity;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public abstract class FullScreenStandIn {

    /** The ad whose screen is up, and that screen once it is created. */
    private static FullScreenStandIn showing;
    private static Activity screen;

    private final Context context;
    protected final MBridgeIds ids;
    private boolean ready;
    private boolean muted;

    protected FullScreenStandIn(Context context, String unitId) {
        this.context = context;
        this.ids = new MBridgeIds(unitId);
    }

    /** A plain load (token null) or a bid load. */
    protected void request(String token) {
        ready = false;
        MBridgeStandIn.answer(ids.getUnitId(), token, () -> {
            ready = true;
            loaded();
        }, this::loadFailed);
    }

    protected boolean ready() {
        return ready;
    }

    /** 1 plays the video muted, 2 with sound. */
    public void playVideoMute(int mute) {
        muted = mute == 1;
    }

    protected void present() {
        if (!ready) {
            MBridgeStandIn.post(0, () -> showFailed("ad is not ready"));
            return;
        }
        ready = false;
        showing = this;
        Log.i(MBridgeStandIn.TAG, "show " + ids.getUnitId() + (muted ? " muted" : " with sound"));
        context.startActivity(new Intent(context, AdScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        MBridgeStandIn.post(0, () -> {
            shown();
            for (int i = 0; i < MBridgeStandIn.clicksPerShow; i++) {
                clicked();
            }
            if (!MBridgeStandIn.userKeepsAdOpen) {
                videoEnded();
                close(true);
            }
        });
    }

    private void close(boolean completeView) {
        if (showing != this) {
            return;
        }
        showing = null;
        if (screen != null && !screen.isFinishing()) {
            screen.finish();
        }
        closed(new RewardInfo(completeView));
    }

    public static void screenUp(Activity activity) {
        screen = activity;
    }

    public static void screenGone(Activity activity) {
        if (screen == activity) {
            screen = null;
        }
        if (showing != null) {
            showing.close(false);
        }
    }

    protected abstract void loaded();

    protected abstract void loadFailed(String msg);

    protected abstract void shown();

    protected abstract void clicked();

    protected abstract void videoEnded();

    protected abstract void closed(RewardInfo rewardInfo);

    protected abstract void showFailed(String msg);
}
